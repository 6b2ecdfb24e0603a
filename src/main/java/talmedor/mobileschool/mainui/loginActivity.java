/*
 * Login screen: onCreate restores saved details from the "Settings" preferences and wires the
 * buttons. LoginConfirmListener copies the inputs into the fields and calls validate, and
 * AuthThread writes authResult. The fields are package-private because those helper classes read
 * and write them directly.
 */
package talmedor.mobileschool.mainui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import talmedor.mobileschool.R;

// 用户登录类
public class loginActivity extends Activity {

	String userId; 						// 学号或工号
	int idType;							// 身份类型（1: 老师 2:学生）
	String password = "";
	int schoolCode;						// 学校代码
	/**
	 * Stays empty unless AuthThread stores a non-empty result; validate clears it first and treats
	 * empty as a failed check.
	 */
	String authResult = "";				// 身份验证结果

	/**
	 * Returns an empty string on success, or otherwise a message for the toast. IDs of five
	 * characters or fewer are rejected before any network call, so substring(4, 6) below always
	 * has six characters to read.
	 */
	final String validate() {
		authResult = "";
		String errorMessage = "";
		if (userId.length() == 0) {
			errorMessage = "请输入信息门户的ID！为你的学号或者教职工编号。";
		} else if (userId.length() <= 5) {
			errorMessage = "请输入正确的信息门户的ID！";
		} else if (password.length() == 0) {
			errorMessage = "请输入密码！";
		} else {
			authDialog = new ProgressDialog(this);
			authDialog.setTitle("身份验证中...");
			authDialog.setButton("取消", new LoginCancelListener(this));
			authDialog.setCancelable(true);
			authDialog.setMax(100);
			authDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			authDialog.show();
			final AuthThread authThread = new AuthThread(this);
			authThread.start();

			try {
				// Blocks the calling thread until AuthThread has stored authResult and dismissed
				// the dialog, so the result is read only after it has been written.
				authThread.join();
			} catch (final InterruptedException e1) {
				e1.printStackTrace();
				return "网络错误！";
			}

			if (authResult.equals("")) {
				return "身份验证失败！";
			} else {
				// School code is always 1, and characters 5 and 6 of the ID pick the type: 80 or
				// more gives teacher (1) and anything lower gives student (2). So "123485" gives 1
				// and "123423" gives 2, while text that does not parse returns a format error.
				schoolCode = 1;
				final String temp = userId.substring(4, 6);
				try {
					if (Integer.parseInt(temp) >= 80) {
						idType = 1;
					} else {
						idType = 2;
					}
				} catch (final Exception e) {
					errorMessage = "信息门户的ID的格式有误！";
				}
			}
		}
		return errorMessage;
	}

	ProgressDialog authDialog; 	// 提示用户正在登陆的提示框
	EditText idInput;					// 用户学号输入框
	EditText passwordInput;			// 用户密码输入框
	Context appContext;					// 应用程序的Context
	TextView idTextView;				// 用户学号提示

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.login_layout2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);
		final TextView title = (TextView) findViewById(R.id.my_title_textview);
		final ImageButton backButton = (ImageButton) findViewById(R.id.my_title_imagebutton);
		title.setText("用户登录");
		backButton.setOnClickListener(new LoginBackListener(this));

		appContext = this.getApplicationContext();
		// 读取Shared Preferences中的用户名等信息
		final SharedPreferences settings = getSharedPreferences("Settings",
				Context.MODE_PRIVATE);
		userId = settings.getString("ID", "");
		idType = settings.getInt("IDTYPE", 0);
		password = settings.getString(getString(R.string.password), "");
		schoolCode = settings.getInt("SCHOOLCODE", 0);

		idTextView = (TextView) findViewById(R.id.idTextView);
		idInput = (EditText) findViewById(R.id.idEditText);
		passwordInput = (EditText) findViewById(R.id.sfzEditText);
		idInput.setText(userId);
		// 确认登录
		final Button confirmButton = (Button) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(new LoginConfirmListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
