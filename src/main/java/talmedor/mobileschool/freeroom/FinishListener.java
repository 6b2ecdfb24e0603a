/*
 * Finishes freeroomjsActivity on a back-button click without setting a result, so the caller sees
 * no exit request.
 */
package talmedor.mobileschool.freeroom;

import android.view.View;

final class FinishListener implements View.OnClickListener {
	final freeroomjsActivity activity;

	FinishListener(freeroomjsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
