/*
 * Shows the phone directory start screen: a custom title bar with a back button, and a list of
 * seven category rows built in code, each a map holding the same icon and a category name.
 * SimpleAdapter copies each map's "itemsrc" and "itemname" values into the R.id.img and R.id.title
 * views of R.layout.telephonelist_item. Row clicks go to TelephoneListItemListener, which gets the
 * row position. The options menu offers settings and an exit confirmation whose buttons are
 * handled by TelephoneListExitListener and TelephoneListDismissListener.
 */
package talmedor.mobileschool.webaggregation.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talmedor.mobileschool.R;
import talmedor.mobileschool.common.settingActivity;

/*
 * 电话查询界面的Activity
 * 继承于Activity
 */
public class telephoneListActivity extends Activity {

	private ListView listView; // 列表
	private List<Map<String, Object>> items = null; // 列表中放置的项目列表
	SimpleAdapter adapter; // 列表的适配器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 使用自定义标题
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature must run before setContentView, and the custom title layout can be
		// set only after the content is in place, so these three calls must stay in this order.
		setContentView(R.layout.telephonelist_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);
		// 标题控件
		TextView myTitleTextView = (TextView) this
				.findViewById(R.id.my_title_textview);
		// 标题后退控件
		ImageButton backButton = (ImageButton) this
				.findViewById(R.id.my_title_imagebutton);
		backButton.setOnClickListener(new TelephoneListCloseListener(this));
		// 设置标题
		myTitleTextView.setText("常用电话");

		// 绑定listview
		listView = (ListView) this.findViewById(R.id.list);
		// 生成动态数组
		items = new ArrayList<Map<String, Object>>();
		// 所有类型
		Map<String, Object> type1 = new HashMap<String, Object>();
		// Rows keep insertion order, so the position handed to the click listener runs from 0 for
		// 常用号码 to 6 for 宣城校区, and reordering these blocks changes what each position means.
		type1.put("itemsrc", R.drawable.ico_logo_ss);
		type1.put("itemname", "常用号码");
		items.add(type1);
		Map<String, Object> type2 = new HashMap<String, Object>();
		type2.put("itemsrc", R.drawable.ico_logo_ss);
		type2.put("itemname", "党群部门");
		items.add(type2);
		Map<String, Object> type3 = new HashMap<String, Object>();
		type3.put("itemsrc", R.drawable.ico_logo_ss);
		type3.put("itemname", "行政部门");
		items.add(type3);
		Map<String, Object> type4 = new HashMap<String, Object>();
		type4.put("itemsrc", R.drawable.ico_logo_ss);
		type4.put("itemname", "直属单位");
		items.add(type4);
		Map<String, Object> type5 = new HashMap<String, Object>();
		type5.put("itemsrc", R.drawable.ico_logo_ss);
		type5.put("itemname", "教学实体");
		items.add(type5);
		Map<String, Object> type6 = new HashMap<String, Object>();
		type6.put("itemsrc", R.drawable.ico_logo_ss);
		type6.put("itemname", "派驻机构");
		items.add(type6);
		Map<String, Object> type7 = new HashMap<String, Object>();
		type7.put("itemsrc", R.drawable.ico_logo_ss);
		type7.put("itemname", "宣城校区");
		items.add(type7);

		// 生成适配器的Item和动态数组对应的元素
		adapter = new SimpleAdapter(this,
				items,// 数据来源
				R.layout.telephonelist_item,

				// 动态数组与ImageItem对应的子项
				new String[] { "itemsrc", "itemname" },

				// 对应控件的ID
				new int[] { R.id.img, R.id.title });

		// 添加并且显示
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new TelephoneListItemListener(this));
	}

	// 菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 2 and 3 are the values matched in onOptionsItemSelected, so changing them here
		// means changing the cases there as well.
		menu.add(0, 2, 2, "设置").setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, 3, 3, "退出").setIcon(android.R.drawable.ic_lock_power_off);
		return true;
	}

	// 监听菜单事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			// 转入设置界面
			Intent settingsIntent = new Intent(getApplicationContext(),
					settingActivity.class);
			startActivity(settingsIntent);
			break;
		case 3:
			// 弹出提示框
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage("确认退出吗？");
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setTitle("提示");
			// Confirming goes to TelephoneListExitListener and cancelling goes to
			// TelephoneListDismissListener, each built with this activity.
			alert.setPositiveButton("确认",
					new TelephoneListExitListener(this));
			alert.setNegativeButton("取消", new TelephoneListDismissListener(
					this));
			alert.create().show();
			break;
		}
		return false;
	}
}
