/*
 * Finishes the stored meetingActivity when the view is tapped, without asking for confirmation or
 * setting a result.
 */
package talmedor.mobileschool.webaggregation.client;

import android.view.View;

final class FinishClickListener
implements android.view.View.OnClickListener
{

    final meetingActivity activity;

    FinishClickListener(meetingActivity activity)
    {
        super();
        this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
