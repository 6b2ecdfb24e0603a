/*
 * WebsiteFetchTask variant for the subscription screen: after the base class stores newly found
 * sites, it reloads every website from the store and rebuilds the activity's list adapter.
 */
package talmedor.mobileschool.webaggregation.client;

import android.content.Context;

import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.model.SubscriptionAdapter;

final class SubscribeLoadTask extends WebsiteFetchTask {
	final subscribeActivity activity;
	
	public SubscribeLoadTask(subscribeActivity activity, Context context, MobileSchoolStore database, int category)
	{
		super(context,database,category);
		this.activity = activity;
	}

    @Override
    protected final void handleResult(Integer ret) {
    	// The base handler runs first, so the sites it inserts are already in the store when the
    	// list is queried again.
    	super.handleResult(ret);
    	if(ret == 1)
		{
			activity.subscriptions = database.queryAllWebsites();
			activity.adapter = new SubscriptionAdapter(activity.subscriptions, activity.getApplicationContext(), database);
			activity.listView.setAdapter(activity.adapter);
	        activity.adapter.notifyDataSetChanged();
		}
    }
}
