package talmedor.mobileschool.webaggregation.client;

import android.view.View;
import android.widget.AdapterView;

final class SubscribeItemClickListener
implements android.widget.AdapterView.OnItemClickListener
{

    final subscribeActivity activity;

    SubscribeItemClickListener(subscribeActivity subscribeactivity)
    {
        super();
        activity = subscribeactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // i is the clicked adapter position, and each click flips that row's selection state.
        activity.adapter.toggleSelected(i);
    }
}
