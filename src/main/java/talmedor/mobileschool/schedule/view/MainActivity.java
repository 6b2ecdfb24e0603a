/*
 * Calendar screen for the class schedule. onCreate builds a weekday header and a 6×7 grid of day
 * cells, finds the Monday on or before the 1st and the day 41 days later, and starts a background
 * load. RefreshThread syncs schedules for that range through ScheduleSync. Then refreshCells, on
 * the UI thread, walks the cells one day at a time from monthCalendar, filling in the date, today,
 * weekend and lesson-count data. The month buttons and the date picker move the shared static
 * monthCalendar and recompute startDate and endDate before reloading. Tapping a day opens the day
 * list.
 */
package talmedor.mobileschool.schedule.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import talmedor.mobileschool.R;
import talmedor.mobileschool.common.DeviceUtils;
import talmedor.mobileschool.schedule.model.ItemList;
import talmedor.mobileschool.schedule.model.ScheduleSync;

public class MainActivity extends Activity {
	/**
	 * Static and shared with the listeners. After updateHeader it holds the first visible grid
	 * day, not the 1st of the month, and refreshCells starts walking from it.
	 */
	public static java.util.Calendar monthCalendar = java.util.Calendar.getInstance();

	// color
	public static int weekBgColor = 0;
	/**
	 * These colors stay 0 until onCreate reads them from resources; being static, they can be read
	 * without an activity reference.
	 */
	public static int dayBgColor = 0;
	public static int holidayBgColor = 0;
	public static int unPresentMonthFontColor = 0;
	public static int presentMonthFontColor = 0;
	public static int todayBgColor = 0;
	public static int specialReminderColor = 0;
	public static int commonReminderColor = 0;
	public static int weekFontColor = 0;

	/**
	 * Font sizes found by fitTextSize in onCreate and given to every day cell.
	 */
	private int dayTextSize;
	private int subTextSize;

	/**
	 * Built in onCreate with the saved credentials. RefreshThread uses it for login and sync, and
	 * refreshCells uses it for the lesson counts.
	 */
	ScheduleSync scheduleService;
	private ItemList messageNotifier;
	/**
	 * Vertical container for the weekday row and six week rows; invalidated after each refresh.
	 */
	private LinearLayout weekGrid = null;
	// hold the day cell
	ArrayList<DateWidgetDayCell> cells = new ArrayList<DateWidgetDayCell>();
	// today
	private java.util.Calendar today = java.util.Calendar.getInstance();
	// calendar instance to do math
	private java.util.Calendar cellDate = java.util.Calendar.getInstance();
	// current selected date
	java.util.Calendar selectedDate = java.util.Calendar.getInstance();
	// the month to display
	int month = 0;
	/**
	 * The displayed month (0-based, as in Calendar) and year. updateHeader sets them, and the
	 * month buttons step them.
	 */
	int year = 0;
	// first day of week preference
	private int firstDayOfWeek = java.util.Calendar.MONDAY;

	private int screenWidth = 0;
	/**
	 * A seventh of the screen width plus one pixel; a 480 px screen gives 69. It is used for both
	 * cell width and height.
	 */
	private int cellWidth = 0;

	TextView titleView = null;
	Button prevMonthButton = null;
	Button nextMonthButton = null;

	/**
	 * First and 42nd grid day. Both are sent as yyyy-MM-dd strings to syncDates and to
	 * loadScheduleMap.
	 */
	java.util.Calendar startDate = null;
	java.util.Calendar endDate = null;
	
	// listen to user date set
	// change the month and refresh the db data
	DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

	// listen to our cell click
	private CellClickListener cellClickListener = new DayCellClickListener(this);

	/**
	 * Returns the first text size, counting up from testSize, at which the
	 * sample is wider than spaceSize.
	 */
	private static int fitTextSize(int testSize, int spaceSize, String sample) {
		Paint p = new Paint();
		// The size grows by one per pass and the first size that overflows is returned, one above
		// the largest that fits. If 24 is the first size wider than the space, 24 comes back.
		while (true) {
			p.setTextSize(testSize);
			float width = p.measureText(sample);
			if (width > spaceSize) {
				break;
			}
			testSize++;
		}
		return testSize;
	}

	/**
	 * Row that fills the parent's width and wraps its content's height.
	 */
	private LinearLayout createRow(int orientation) {
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(orientation);
		return layout;
	}

	/**
	 * Builds the yyyy-MM-dd strings used as sync range bounds and as keys into the lesson-count
	 * map. A new formatter per call means none is shared between the UI and background threads.
	 */
	public static String formatDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
	/**
	 * We display 6 weeks, so calculate that end date
	 */
	public static java.util.Calendar getGridEnd(java.util.Calendar gridStart) {
		// Adding 41 days gives the last of 6 × 7 = 42 cells, so a grid starting on a Monday ends
		// on the Sunday of its sixth week.
		java.util.Calendar gridEnd = java.util.Calendar.getInstance();
		gridEnd = (java.util.Calendar) gridStart.clone();
		gridEnd.add(java.util.Calendar.DAY_OF_MONTH, 41);
		return gridEnd;
	}

	/**
	 * Loads the schedule on a background thread; logs in first when loadLatest is set.
	 */
	void loadSchedule(boolean loadLatest) {
		new RefreshThread(this, loadLatest).start();
	}

	/**
	 * Display the month and year
	 */
	final void updateHeader() {
		// Month and year are read first, while monthCalendar is still inside the target month; the
		// shift at the end may move it into the previous month.
		month = monthCalendar.get(java.util.Calendar.MONTH);
		year = monthCalendar.get(java.util.Calendar.YEAR);
		monthCalendar.set(java.util.Calendar.DAY_OF_MONTH, 1);
		monthCalendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
		monthCalendar.set(java.util.Calendar.MINUTE, 0);
		monthCalendar.set(java.util.Calendar.SECOND, 0);
		// The title shows the year, then the 1-based month, so MONTH 0 appears as 1月.
		String dateTitle = new StringBuilder()
				.append(monthCalendar.get(java.util.Calendar.YEAR))
				.append("年")
				.append(monthCalendar.get(java.util.Calendar.MONTH) + 1)
				.append("月").toString();
		titleView.setText(dateTitle);

		// day offset
		int dayOffset = 0;
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a Monday-first grid uses value − 2,
		// with Sunday wrapping to 6. A month starting on Wednesday (4) gives 2.
		if (firstDayOfWeek == java.util.Calendar.MONDAY) {
			dayOffset = (monthCalendar.get(java.util.Calendar.DAY_OF_WEEK) - 2);
			if (dayOffset < 0)
				dayOffset = 6;
		} else if (firstDayOfWeek == java.util.Calendar.SUNDAY) {
			dayOffset = (monthCalendar.get(java.util.Calendar.DAY_OF_WEEK) - 1);
		}

		// Leaves monthCalendar on the first grid cell; callers clone it as startDate.
		monthCalendar.add(java.util.Calendar.DAY_OF_WEEK, -dayOffset);
	}

	/**
	 * Zeroes the time of day in place so that millisecond differences count whole days.
	 */
	static void clearTime(java.util.Calendar date) {
		date.set(java.util.Calendar.HOUR_OF_DAY, 0);
		date.set(java.util.Calendar.MINUTE, 0);
		date.set(java.util.Calendar.SECOND, 0);
		date.set(java.util.Calendar.MILLISECOND, 0);
	}

	/**
	 * Refresh the month days
	 */
	public final DateWidgetDayCell refreshCells() {
		DateWidgetDayCell focusCell = null;

		// A selectedDate at epoch 0 means no selection; onCreate sets it that way before the first
		// refresh.
		boolean selected = (selectedDate.getTimeInMillis() != 0);
		int selectedY = selectedDate.get(Calendar.YEAR);
		int selectedM = selectedDate.get(Calendar.MONTH);
		int selectedD = selectedDate.get(Calendar.DAY_OF_MONTH);

		// The walk starts from monthCalendar's value through a separate instance, so monthCalendar
		// itself does not move.
		cellDate.setTimeInMillis(monthCalendar.getTimeInMillis());
		
		String startDateStr = formatDate(startDate.getTime());
		String endDateStr = formatDate(endDate.getTime());
		
		// Maps yyyy-MM-dd to lesson-count text for the whole visible range; through
		// RefreshRunnable this runs on the UI thread.
		HashMap<String, String> lessonCount = scheduleService.loadScheduleMap(startDateStr, endDateStr);

		// Cells were added row by row, so advancing one day per cell fills the grid left to right,
		// week by week.
		for (int i = 0; i < cells.size(); i++) {
			int year = cellDate.get(java.util.Calendar.YEAR);
			int month = cellDate.get(java.util.Calendar.MONTH);
			int day = cellDate.get(java.util.Calendar.DAY_OF_MONTH);
			int week = cellDate.get(java.util.Calendar.DAY_OF_WEEK);

			DateWidgetDayCell dayCell = cells.get(i);
			// define holiday and today is holiday
			boolean isHoliday = false;
			boolean isToday = (today.get(java.util.Calendar.YEAR) == year)
					&& (today.get(java.util.Calendar.MONTH) == month)
					&& (today.get(java.util.Calendar.DAY_OF_MONTH) == day);

			// Saturdays, Sundays and 1 January are the only days flagged as holidays.
			if (week == java.util.Calendar.SUNDAY
					|| week == java.util.Calendar.SATURDAY)
				isHoliday = true;
			// if new year
			if (month == java.util.Calendar.JANUARY && day == 1) {
				isHoliday = true;
			}
			// if selected
			boolean isSelected = false;
			if (selected && selectedY == year && selectedM == month
					&& selectedD == day) {
				isSelected = true;
			}
			dayCell.setSelected(isSelected);
			if (isSelected) {
				focusCell = dayCell;
			}
			
			// Days missing from the map show 0 lessons; a value that is not an integer makes
			// parseInt throw NumberFormatException.
			String countText = lessonCount.get(formatDate(cellDate.getTime()));
			int count4Lesson = 0;
			if(countText!=null) {
				count4Lesson = Integer.parseInt(countText);
			}

			// The displayed month (this.month) is passed alongside the cell's own month, which the
			// local variable shadows here.
			dayCell.setData(year, month, day, count4Lesson, isToday, isHoliday,
					this.month);

			cellDate.add(java.util.Calendar.DATE, 1);
		}

		weekGrid.invalidate();
		
		// The selected cell, or null when no cell matches selectedDate.
		return focusCell;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 1 with the exit flag ends this screen, and it passes the same data up so its
		// caller can exit too.
		if (resultCode == 1) {
			if (data.getIntExtra("exitflag", 0) == DeviceUtils.exitCode) {
				setResult(1, data);
				finish();
			}
		}
	}

	/**
	 * 课表查询Activity onCreate
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// requestWindowFeature must come before setContentView; the custom title layout can only
		// be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.calendar_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title);
		((TextView) findViewById(R.id.my_title_textview)).setText("课表查询");
		((ImageButton) findViewById(R.id.my_title_imagebutton))
		.setOnClickListener(new MainBackClickListener(this));

		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		cellWidth = screenWidth / 7 + 1;

		titleView = (TextView) findViewById(R.id.Top_Date);
		prevMonthButton = (Button) findViewById(R.id.btn_pre_month);
		nextMonthButton = (Button) findViewById(R.id.btn_next_month);

		titleView.setOnClickListener(new DateTitleClickListener(this));
		prevMonthButton.setOnClickListener(new PrevMonthClickListener(this));
		nextMonthButton.setOnClickListener(new NextMonthClickListener(this));

		// setup month dispaly
		today.setTimeInMillis(System.currentTimeMillis());
		today.setFirstDayOfWeek(firstDayOfWeek);

		// selectedDate starts at the current time rather than 0, so on creation the else branch
		// runs and monthCalendar starts at about now.
		if (selectedDate.getTimeInMillis() == 0) {
			monthCalendar.setTimeInMillis(System.currentTimeMillis());
			monthCalendar.setFirstDayOfWeek(firstDayOfWeek);
		} else {
			monthCalendar.setTimeInMillis(selectedDate.getTimeInMillis());
			monthCalendar.setFirstDayOfWeek(firstDayOfWeek);
		}

		updateHeader();
		
		//第一天
		Calendar gridStart = Calendar.getInstance();
		gridStart.set(Calendar.DAY_OF_MONTH, 1);
		gridStart.set(Calendar.HOUR_OF_DAY, 0);
		gridStart.set(Calendar.MINUTE, 0);
		gridStart.set(Calendar.SECOND, 0);
		gridStart.setFirstDayOfWeek(Calendar.MONDAY);
		// Same Monday-first rule as updateHeader: a 1st falling on a Friday (6) gives 4, moving
		// back to Monday.
		int dayOffset = gridStart.get(Calendar.DAY_OF_WEEK)-2;
		if(dayOffset < 0) {
			dayOffset = 6;
		}
		gridStart.add(Calendar.DAY_OF_WEEK, -dayOffset);
		startDate = gridStart;

		//今天
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.setFirstDayOfWeek(Calendar.MONDAY);
		
		this.today = today;

		endDate = getGridEnd(startDate);

		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.llCalendarMain);
		weekGrid = createRow(LinearLayout.VERTICAL);
		weekGrid.setBackgroundColor(android.graphics.Color.argb(255, 105, 105, 103));
		
		LinearLayout weekRow = createRow(LinearLayout.HORIZONTAL);

		// The header font is the first size from 22 upward at which "周一" is wider than three
		// quarters of a cell.
		int weekCellTextSize = fitTextSize(22, cellWidth * 3 / 4, "周一");
	
		// Seven weekday headers. toWeekIndex maps column 0 to Monday (2) and column 6 to Sunday
		// (1), since 6 + 2 > 7.
		for (int i = 0; i < 7; i++) {
			DateWidgetDayHeader dayHeader = new DateWidgetDayHeader(this,
					cellWidth, cellWidth * 3 / 4, weekCellTextSize);
			dayHeader.setData(WeekdayHelper.toWeekIndex(i, firstDayOfWeek),
					(i == 0));
			weekRow.addView(dayHeader);
		}

		weekGrid.addView(weekRow);

		// Day-number and subtitle sizes are fitted to a half and a quarter of the cell width,
		// using a two-digit sample.
		dayTextSize = fitTextSize(28, cellWidth / 2, "11");
		subTextSize = fitTextSize(20, cellWidth / 4, "11");

		// Six rows of seven give the 42 cells spanned by getGridEnd, and refreshCells depends on
		// this add order.
		for (int row = 0; row < 6; row++) {
			LinearLayout tableRow = createRow(LinearLayout.HORIZONTAL);
			for (int day = 0; day < 7; day++) {
				DateWidgetDayCell dayCell = new DateWidgetDayCell(this,
						cellWidth, cellWidth, dayTextSize, subTextSize);

				dayCell.setItemClick(cellClickListener);
				// Flags the first column of each row.
				dayCell.setFirst((day == 0));
				cells.add(dayCell);
				tableRow.addView(dayCell);
			}
			weekGrid.addView(tableRow);
		}

		rootLayout.addView(weekGrid);

		weekBgColor = getResources().getColor(R.color.Calendar_WeekBgColor);
		dayBgColor = getResources().getColor(R.color.Calendar_DayBgColor);

		holidayBgColor = getResources().getColor(R.color.isHoliday_BgColor);

		unPresentMonthFontColor = getResources().getColor(
				R.color.unPresentMonth_FontColor);

		presentMonthFontColor = getResources().getColor(
				R.color.isPresentMonth_FontColor);

		todayBgColor = getResources().getColor(R.color.isToday_BgColor);

		specialReminderColor = getResources()
				.getColor(R.color.specialReminder);

		commonReminderColor = getResources().getColor(R.color.commonReminder);

		weekFontColor = getResources().getColor(R.color.Calendar_WeekFontColor);
			
		// Credentials saved under "Settings" go to ScheduleSync. A missing name or password
		// becomes an empty string, and a missing type becomes 0.
		SharedPreferences settings = getSharedPreferences("Settings",
				Context.MODE_PRIVATE);

		// 用户名
		String userName = settings.getString("ID", "");

		// 用户类型
		int idType = settings.getInt("IDTYPE", 0);
		String userType = Integer.toString(idType);

		// 密码
		String password = settings.getString(getString(R.string.password), "");
		
		scheduleService = new ScheduleSync(this);
		scheduleService.setUser(userType, userName, password);
		
		messageNotifier = new ItemList();
		// RefreshThread adds its login-failure text to this list through sync.messages.
		scheduleService.messages = messageNotifier;
				

		// no date selected yet: draw the grid, then log in and load
		selectedDate.setTimeInMillis(0);
		// This first pass uses whatever loadScheduleMap returns before the sync finishes; a
		// successful load then triggers a second pass.
		refreshCells();
		loadSchedule(true);
	}

	/**
	 * Create the Menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Menu id 0 refreshes and id 1 asks to exit; onOptionsItemSelected switches on these ids.
		MenuItem refresh = menu.add(0, 0, 0, "刷新");
		refresh.setIcon(android.R.drawable.ic_popup_sync);

		MenuItem exit = menu.add(0, 1, 1, "退出");
		exit.setIcon(android.R.drawable.ic_lock_power_off);

		return true;
	}

	/**
	 * Menu Choice
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// This logs in and syncs the terms and the shown range again.
			loadSchedule(true);
			break;
		case 1:
			// Confirming finishes with the exit flag, while cancelling only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认退出吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new MainExitConfirmListener(this));
			builder.setNegativeButton("取消",  new MainCancelListener(this));
			builder.create().show();
		}
		return false;
	}
}
