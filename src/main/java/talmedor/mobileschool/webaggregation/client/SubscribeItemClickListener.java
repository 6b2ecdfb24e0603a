/*
 * Passes list row clicks in subscribeActivity to its adapter using only the row position, so the
 * adapter's row order has to match the list's positions.
 */
package talmedor.mobileschool.webaggregation.client;

import android.view.View;
import android.widget.AdapterView;

final class SubscribeItemClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    final subscribeActivity activity;

    SubscribeItemClickListener(subscribeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Each click flips the clicked row's selection state.
        activity.adapter.toggleSelected(position);
    }
}
