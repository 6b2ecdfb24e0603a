/*
 * Shows one day's timetable as a list. onCreate builds a ScheduleSync from the saved Settings
 * preferences, takes the date from the launching intent and fills the list from the local store.
 * The options menu either reloads the list or asks to exit.
 */
package talmedor.mobileschool.schedule.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import talmedor.mobileschool.schedule.model.ItemList;
import talmedor.mobileschool.schedule.model.ScheduleItem;
import talmedor.mobileschool.schedule.model.ScheduleSync;

public class ListActivity extends Activity {
    private TextView dateText;
    private ListView listView;
    private ItemList messages;

    private SimpleAdapter adapter;

    private ScheduleSync scheduleSync;
    private String curDate;

    /**
     * Reads only the local store through loadSchedule and does no network sync, so a refresh shows
     * what is already stored; an empty or failed load gives an empty list.
     */
    private void populateList() {
	listView.setVisibility(View.VISIBLE);
	List<ScheduleItem> scheduleList = this.scheduleSync
		.loadSchedule(this.curDate);
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	for (ScheduleItem sItem : scheduleList) {

	    // For example, lesson 3 from 08:00 to 08:45 in room A101 gives 第3节 08:00-08:45 A101.
	    String line1 = "第" + sItem.lesson + "节 " + sItem.startTime + "-" + sItem.endTime + " "
		    + sItem.room;
	    String line2 = sItem.course;
	    // Users whose mode is 1 see only the course, and all others also see the teacher's name.
	    if (!this.scheduleSync.isTeacher) {
		line2 += " " + sItem.teacher;
	    }
	    Map<String, Object> map = new HashMap<String, Object>();
	    map.put("line1", line1);
	    map.put("line2", line2);
	    list.add(map);
	}

	// The keys line1 and line2 map in order onto the two text views of each row layout.
	adapter = new SimpleAdapter(this, list, R.layout.calendar_adapter_item,
		new String[] { "line1", "line2" }, new int[] {
			R.id.txt_schedule1, R.id.txt_schedule2 });

	listView.setAdapter(adapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Read application settings

	final SharedPreferences settings = getSharedPreferences(
		"Settings", Context.MODE_PRIVATE);

	String userName = settings.getString("ID", "");
	// IDTYPE is stored as an int but ScheduleSync compares mode as a string, so it is converted
	// here; an idType of 1 becomes "1", which marks a teacher.
	String mode = Integer.toString(settings.getInt("IDTYPE", 0));
	String password = settings.getString(getString(R.string.password), "");
	this.messages = new ItemList();
	this.scheduleSync = new ScheduleSync(this);
	this.scheduleSync.setUser(mode, userName, password);
	// Assigned right after construction because ScheduleSync appends its errors to this list.
	this.scheduleSync.messages = this.messages;

	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	setContentView(R.layout.calendar_list);
	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
		R.layout.my_title);

	final TextView titleText = (TextView) findViewById(R.id.my_title_textview);
	titleText.setText("日课表");
	final ImageButton backButton = (ImageButton) findViewById(R.id.my_title_imagebutton);
	backButton.setOnClickListener(new ListBackClickListener(this));
	this.dateText = (TextView) findViewById(R.id.txt_date);

	this.listView = (ListView) findViewById(R.id.listView);
	// The intent must carry a curDate extra, and that date string is passed unchanged to the store
	// query.
	Bundle bundle = this.getIntent().getExtras();
	this.curDate = bundle.getString("curDate");
	this.dateText.setText("日期:" + this.curDate);
	this.populateList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
	menu.add(0, 0, 0, "刷新").setIcon(android.R.drawable.ic_popup_sync);
	menu.add(0, 1, 1, "退出").setIcon(android.R.drawable.ic_lock_power_off);
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	AlertDialog.Builder builder;

	switch (item.getItemId()) {
	// Item ids 0 and 1 are the ones added in onCreateOptionsMenu.
	case 0:
	    this.populateList();
	    break;
	case 1:

	    builder = new AlertDialog.Builder(this);
	    builder.setMessage("确认退出吗？");
	    builder.setTitle("提示");
	    builder.setPositiveButton("确认", new ListExitConfirmListener(this));
	    builder.setNegativeButton("取消", new ListCancelListener(this));
	    builder.create().show();
	    break;
	}
	return false;
    }
}
