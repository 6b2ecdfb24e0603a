/*
 * Site subscription screen. It reads every stored site from the database into a list, hands that
 * list and the store to the adapter, and wires the item and confirm listeners to this activity. It
 * then starts SubscribeLoadTask with the saved school code to fetch the subscribable catalogue.
 * onDestroy cancels the task before closing the shared store.
 */
package talmedor.mobileschool.webaggregation.client;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import talmedor.mobileschool.R;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.model.Subscription;
import talmedor.mobileschool.webaggregation.model.SubscriptionAdapter;

/**
 * 网站订阅界面：列出所有可订阅的网站，点击切换订阅状态
 */
public class subscribeActivity extends Activity {
	// 数据库访问类
	MobileSchoolStore store;
	// 所有网站
	List<Subscription> subscriptions;
	SubscriptionAdapter adapter;
	ListView listView;
	SubscribeLoadTask loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same custom title order as the other screens: feature request first, then content, then
		// the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.subscribe_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);
		((TextView) findViewById(R.id.my_title_textview)).setText("网站订阅");
		ImageButton backButton = (ImageButton) findViewById(R.id.my_title_imagebutton);
		backButton.setOnClickListener(new BackClickListener(this));

		store = new MobileSchoolStore(this);
		// The adapter is given this same list object, not a copy made here, along with the store.
		subscriptions = store.queryAllWebsites();
		adapter = new SubscriptionAdapter(subscriptions, getApplicationContext(), store);
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SubscribeItemClickListener(this));
		Button confirmButton = (Button) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(new SubscribeButtonListener(this));

		// 获取可订阅的网站清单
		int schoolCode = getSharedPreferences("Settings", Context.MODE_PRIVATE)
				.getInt("SCHOOLCODE", 0);
		// The school code is 0 when none is saved. The task is kept in a field so onDestroy can
		// cancel it.
		loadTask = new SubscribeLoadTask(this, this, store, schoolCode);
		loadTask.execute(new String[] { null });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面关闭后不再处理订阅清单，以免用到已关闭的数据库
		loadTask.cancel(true);
		store.close();
	}
}
