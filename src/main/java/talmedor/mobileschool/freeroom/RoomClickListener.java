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
		Button b = (Button) v;
		// The button hint carries the room code; its text is the display name.
		String code = b.getHint().toString();
		String name = b.getText().toString();
		Intent it = new Intent();
		it.setClass(activity, freeroomjsActivity.class);
		it.putExtra("code", code);
		it.putExtra("name", name);
		// Request code 0x01; the result returns through freeroomActivity.onActivityResult.
		activity.startActivityForResult(it, 0x01);
	}
}
