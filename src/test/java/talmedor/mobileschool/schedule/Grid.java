package talmedor.mobileschool.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;
import talmedor.mobileschool.mainui.mainActivity;

/**
 * Steps the tests of the schedule, score and free room screens share.
 */
public final class Grid {

	/** Stores the user the way the welcome screen does. */
	public static void signIn(String id, int type, String password) {
		StandIns.settings().edit()
				.putString("ID", id).putInt("IDTYPE", type).putString("password", password).commit();
	}

	/** The intent the main grid starts for the cell with this label. */
	public static Intent tap(String label) {
		StandIns.mobile();
		mainActivity main = Robolectric.buildActivity(mainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.mainGridView);
		for (int i = 0; i < grid.getCount(); i++)
			if (label.equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("ItemText")))
				grid.performItemClick(null, i, i);
		return shadowOf(main).getNextStartedActivity();
	}

	/** The rows of a list, each as its two lines "first / second". */
	public static List<String> rows(Activity a, int list, String first, String second) {
		ListView view = (ListView) a.findViewById(list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) view.getAdapter().getItem(i);
			out.add(row.get(first) + " / " + row.get(second));
		}
		return out;
	}

	/**
	 * Waits until the dialogs the screen shows while it loads are gone. Dialogs of other screens don't
	 * count: a task an earlier test started may still show one.
	 */
	public static void loaded(Activity a) {
		StandIns.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && shownBy(a, d)));
	}

	private static boolean shownBy(Activity a, Dialog d) {
		for (Context c = d.getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext())
			if (c == a)
				return true;
		return false;
	}
}
