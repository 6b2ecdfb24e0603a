/*
 * Stores the text-size spinner position (0 smallest to 4 largest) in settingActivity.textSize as
 * an index rather than a point size; onPause saves it as TXT_SIZE.
 */
package talmedor.mobileschool.common;

import android.view.View;
import android.widget.AdapterView;

final class TextSizeSelectedListener implements AdapterView.OnItemSelectedListener {

	private final settingActivity activity;
	
	TextSizeSelectedListener(settingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> adapterview, View view,
			int position, long id) {
		activity.textSize = position;

	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterview) {

	}

}
