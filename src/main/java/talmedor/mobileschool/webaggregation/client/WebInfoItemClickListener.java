/*
 * Opens the listing screen for a tapped website entry, passing the website's name and code read
 * from the row's map.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class WebInfoItemClickListener implements AdapterView.OnItemClickListener {
	
	final webInfoActivity activity;
	
	WebInfoItemClickListener(webInfoActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Each row is a map: ItemText must hold a String and WebsiteCode an Integer, or the casts
		// below throw.
		HashMap<String, Object> map = (HashMap<String, Object>)parent.getItemAtPosition(position);
		// 网站图标前的空白占位项不打开任何页面
		if (map.get("WebsiteCode") == null)
			return;
		
		Intent openTabIntent = new Intent(activity.getApplicationContext(), listActivity.class);
		openTabIntent.putExtra("WebsiteName", (String)map.get("ItemText"));
		openTabIntent.putExtra("WebsiteCode", ((Integer)map.get("WebsiteCode")).intValue());
		// Started for a result, with request code 1, so the web info activity is called back when
		// the listing screen closes.
		activity.startActivityForResult(openTabIntent, 1);
	}
}
