/*
 * Drives the free-room screens end to end. The main grid's cell opens the building list, a
 * building button opens its room list, and the list's rows are read back as "room / state". One
 * test picks a date and time in the top dialog and checks each room's state at that moment. The
 * other points ServerConfig.host at a closed local port, so every room query fails and each row
 * shows the network error text.
 */
package talmedor.mobileschool.freeroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.schedule.Grid;
import talmedor.mobileschool.webaggregation.config.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class FreeRoomTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/**
	 * Each row is its jsmc and jsrl values joined by " / ", which is the form of the expected
	 * strings below.
	 */
	static String rows(freeroomjsActivity rooms) {
		return Grid.rows(rooms, R.id.mylist, "jsmc", "jsrl").toString();
	}

	static freeroomjsActivity openBuilding(String name) {
		// The building list is built from the intent the main grid starts for the 空闲教室 cell rather
		// than from a bare intent.
		freeroomActivity buildings = Robolectric.buildActivity(freeroomActivity.class, Grid.tap("空闲教室")).setup().get();
		// The buttons sit in the first child of the content view; every button whose label equals
		// the name is clicked.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) buildings.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++)
			if (((Button) buttons.getChildAt(i)).getText().toString().equals(name))
				buttons.getChildAt(i).performClick();
		// The room list is built from the intent the click recorded, so it opens for that
		// building.
		Intent intent = shadowOf(buildings).getNextStartedActivity();
		freeroomjsActivity rooms = Robolectric.buildActivity(freeroomjsActivity.class, intent).setup().get();
		// Rows are read only after the room list's own loading dialogs have closed.
		Grid.loaded(rooms);
		return rooms;
	}

	@Test
	public void buildingListsItsRoomsWithTheirStateAtThePickedTime() {
		Grid.signIn("2019210101", 2, "stu123");
		freeroomjsActivity rooms = openBuilding("第二教学楼");
		assertEquals("空闲教室查询-第二教学楼", ((TextView) rooms.findViewById(R.id.my_title_textview)).getText().toString());
		rooms.findViewById(R.id.Top_Date_Time).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2026, 11, 16);
		((TimePicker) dialog.findViewById(R.id.time_picker)).setHour(19);
		((TimePicker) dialog.findViewById(R.id.time_picker)).setMinute(30);
		// Confirming the dialog posts work to the main looper; idling the looper runs it before
		// the reload is awaited.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Grid.loaded(rooms);
		// DatePicker months start at 0, so the month 11 set above shows as 12 in the title.
		assertEquals("2026-12-16 19:30", ((TextView) rooms.findViewById(R.id.Top_Date_Time)).getText().toString());
		assertEquals("[二教101(总座位数：100) / 空闲, 二教102(总座位数：50) / 上课中。。。]", rows(rooms));
		// The score and schedule tests expect the same result string from StandIns.exit with 1.
		assertEquals("1 100 true", StandIns.exit(rooms, 1));
	}

	@Test
	public void refreshWhileTheServiceFailsShowsNetworkErrors() {
		Grid.signIn("2019210101", 2, "stu123");
		freeroomjsActivity rooms = openBuilding("综合实验楼");
		String host = ServerConfig.host;
		// Port 1 on localhost refuses connections, so every request of the refresh fails; the
		// finally block restores the host so later tests reach the server.
		ServerConfig.host = "127.0.0.1:1";
		try {
			// Menu item 0 refreshes. The wait stays inside the try, so the failing host is still
			// set while the requests run.
			rooms.onOptionsItemSelected(new RoboMenuItem(0));
			Grid.loaded(rooms);
		} finally {
			ServerConfig.host = host;
		}
		assertEquals("[实验楼101(总座位数：40) / 网络异常, 实验楼102(总座位数：40) / 网络异常]", rows(rooms));
	}
}
