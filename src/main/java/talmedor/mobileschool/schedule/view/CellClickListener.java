/*
 * Callback that a day cell calls with itself when the user taps it.
 */
package talmedor.mobileschool.schedule.view;

public interface CellClickListener {
	public void onCellClick(DateWidgetDayCell cell);
}
