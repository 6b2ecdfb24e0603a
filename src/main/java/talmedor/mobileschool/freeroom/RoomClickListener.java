/*
 * Handles a click on one of freeroomActivity's building buttons by opening freeroomjsActivity for
 * that building.
 */
package talmedor.mobileschool.freeroom;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

final class RoomClickListener implements View.OnClickListener {
	final freeroomActivity activity;

	RoomClickListener(freeroomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Button button = (Button) v;
		// The button hint carries the building code; its text is the building name.
		String code = button.getHint().toString();
		String name = button.getText().toString();
		Intent intent = new Intent();
		intent.setClass(activity, freeroomjsActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("name", name);
		// freeroomActivity.onActivityResult checks only the result code, not this request code, so
		// an exit confirmed in the room screen also closes this one.
		activity.startActivityForResult(intent, 0x01);
	}
}
