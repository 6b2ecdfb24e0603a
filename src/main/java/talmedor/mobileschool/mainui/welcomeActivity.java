/*
 * Greets the user after login according to identity type, then saves the login details received as
 * intent extras into the Settings preferences that the splash and schedule screens read. The
 * continue button moves on to the subscription screen.
 */
package talmedor.mobileschool.mainui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import talmedor.mobileschool.R;

public class welcomeActivity extends Activity {


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and its layout is attached
		// afterward with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.welcome_layout);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);

		final TextView titleText = (TextView) findViewById(R.id.my_title_textview);
		titleText.setText(R.string.app_name);
		final ImageButton backButton = (ImageButton) findViewById(R.id.my_title_imagebutton);
		backButton.setOnClickListener(new BackButtonListener(this));
		
		final Intent intent = getIntent();
		this.loginId = intent.getStringExtra("ID");
		// A missing IDTYPE gives -1, which falls to the default case and shows an empty greeting;
		// that -1 is also what gets saved.
		this.idType = intent.getIntExtra("IDTYPE", -1);
		this.password = intent.getStringExtra(getString(R.string.password));
		this.schoolCode = intent.getIntExtra("SCHOOLCODE", 0);
		
		final TextView welcomeTxt = (TextView) findViewById(R.id.welcomeTxt);

		String welcomeText = "";
		switch (this.idType) {
		case 1:
			welcomeText = "欢迎您，教职工！";
			break;
		case 2:
			welcomeText = "欢迎您，学生！";
			break;
		case 3:
			welcomeText = "欢迎您，访客！";
			break;
		default:
			break;
		}
		
		welcomeTxt.setText(welcomeText);
		
		final SharedPreferences.Editor editor = this.getSharedPreferences(
				"Settings", Context.MODE_PRIVATE).edit();

		editor.putInt("IDTYPE", this.idType);
		editor.putString("ID", this.loginId);
		editor.putString(this.getString(R.string.password), this.password);
		editor.putInt("SCHOOLCODE", this.schoolCode);
		// commit writes synchronously, so the values are stored before the user can press
		// continue.
		editor.commit();
		final Button continueButton = (Button) this.findViewById(R.id.continueButton);
		continueButton.setOnClickListener(new SubscribeClickListener(this));
	}

	String loginId;
	int idType;
	String password;
	int schoolCode;
}
