/*
 * Forwards a click to the stored subscribeActivity's onBackPressed, so a tapped view acts like the
 * device back key.
 */
package talmedor.mobileschool.webaggregation.client;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener
{

    final subscribeActivity activity;

    BackClickListener(subscribeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onBackPressed();
    }
}
