/*
 * Copies the spinner's selected position into the settings activity's contentLayoutType. Clearing
 * the selection leaves the last value in place.
 */
package talmedor.mobileschool.common;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerItemListener implements  AdapterView.OnItemSelectedListener{
	final settingActivity activity;
	SpinnerItemListener(settingActivity settingActivity) {
		activity=settingActivity;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
			// The position is zero-based and follows the order of the spinner's adapter.
			activity.contentLayoutType = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
			
	}
}
