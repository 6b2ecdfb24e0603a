/*
 * Handles a tap on a day cell. It stores the cell's date as the activity's selected date and marks
 * only that cell as selected. It then opens ListActivity for that day, passing the date as a
 * yyyy-MM-dd string under "curDate".
 */
package talmedor.mobileschool.schedule.view;

import android.content.Intent;
import android.text.format.DateUtils;

final class DayCellClickListener implements CellClickListener {
	final MainActivity activity;

	DayCellClickListener(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onCellClick(DateWidgetDayCell cell) {
		//Forward to list
		activity.selectedDate.setTimeInMillis(cell.getDate().getTimeInMillis());

		java.util.Calendar chosenDate = (java.util.Calendar) activity.selectedDate.clone();
		java.util.Calendar firstDate = (java.util.Calendar) activity.startDate.clone();
		
		MainActivity.clearTime(chosenDate);
		MainActivity.clearTime(firstDate);
		
		long chosenMS = chosenDate.getTimeInMillis();
		long firstMS  = firstDate.getTimeInMillis();
		
		// Whole days from the grid start to the chosen day, both at midnight; a cell three days
		// after startDate gives 3.
		int curIndex =  Math.round((chosenMS-firstMS)/DateUtils.DAY_IN_MILLIS);
		
		String curDate = MainActivity.formatDate(cell.getDate().getTime());
		
		// Every cell is cleared first so the tapped cell ends up as the only selected one.
		for(int i=0; i<activity.cells.size(); i++) {
			activity.cells.get(i).setSelected(false);
		}
		cell.setSelected(true);

		Intent intent = new Intent(activity, ListActivity.class);
		intent.putExtra("curDate", curDate);
		// Request code 1; MainActivity.onActivityResult finishes this screen too when the list
		// returns result 1 with the exit flag.
		activity.startActivityForResult(intent, 1);
	}
}
