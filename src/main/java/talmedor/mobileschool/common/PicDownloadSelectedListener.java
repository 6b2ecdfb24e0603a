package talmedor.mobileschool.common;

import android.view.View;
import android.widget.AdapterView;

final class PicDownloadSelectedListener implements AdapterView.OnItemSelectedListener {

	private final settingActivity activity;
	
	PicDownloadSelectedListener(settingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> adapterview, View view,
			int i, long l) {
		activity.picDownload = i;

	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterview) {

	}

}
