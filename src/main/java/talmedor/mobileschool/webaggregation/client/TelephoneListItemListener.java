/*
 * Opens the telephone activity for a tapped list row. It passes the row position as the TabIndex
 * extra, so that screen knows which page to load.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class TelephoneListItemListener implements AdapterView.OnItemClickListener {
	final telephoneListActivity activity;
	TelephoneListItemListener(telephoneListActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent openTabIntent = new Intent(activity.getApplicationContext(), telephoneActivity.class);
		openTabIntent.putExtra("TabIndex", position);
		activity.startActivity(openTabIntent);
	}
}
