/*
 * Checks every subscribed website for new listings in the background, saves what it finds and
 * reports the count in a toast. The constructor builds and shows a spinner dialog whose cancel
 * button cancels the task, so the task must be created on the UI thread. doInBackground runs
 * checkNewInfo, which takes an application slot for each site, fetches and inserts its listings,
 * and releases the slot. onPostExecute then turns the returned code into a message. The store
 * opened in the constructor is closed either at the end of checkNewInfo or in onCancelled.
 */
package talmedor.mobileschool.webaggregation.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.List;

import talmedor.mobileschool.common.DeviceUtils;
import talmedor.mobileschool.common.MyApplication;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.fetch.WebFetcher;
import talmedor.mobileschool.webaggregation.model.Listing;
import talmedor.mobileschool.webaggregation.model.Subscription;

public final class CheckNewInfoTask extends AsyncTask {

	MobileSchoolStore database;
	ProgressDialog progressDialog;
	Context context;
	MyApplication app;
	
	public CheckNewInfoTask(Context context,MyApplication app)
	{
		super();
		this.context = context;
		this.app=app;
		database = new MobileSchoolStore(this.context);
		
		progressDialog = new ProgressDialog(context);
	    progressDialog.setTitle("检查新信息...");
	    progressDialog.setButton("取消", new CancelTaskListener(this));
	    progressDialog.setCancelable(true);
	    progressDialog.setMax(100);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.show();	
	}
	
	
	/**
	 * Returns the number of new listings saved, -1 when there is no network, -10 when a site's
	 * slot is busy, or null when cancelled during the loop.
	 */
	private Integer checkNewInfo()
	{
		//1.check if a network is available
	    String type = DeviceUtils.getNetworkType(context);
		if(type.equals("none") || type.equals(""))
		   return -1;
		
		//2.get subscribedWebsites list
		List<Subscription> subscribedWebsites = database.querySubscribedWebsites();

		int progress = 0;
		int ret = 0;
		for(Subscription site:subscribedWebsites)
		{
			try
			{
				// The slot keeps this site from being fetched by another task at the same time,
				// and each path through the body below releases it again.
				if(!app.acquireSlot("CheckNewWebSiteItemTask", site.getId()))
			    {
			    	// this site is used by other tasks, we won't execute this
			    	// thread at this time.
			    	database.close();
			    	return -10;
			    } 
			    
				List<Listing> fetchedListings = WebFetcher.fetchNewListings(database.loadListsByWebsite(site.getId()), site.getId());
			
				if(fetchedListings.size() == 0)
				{
					app.releaseSlot(site.getId());
					continue;
				}
				
				// Cancellation is checked after the fetch but before the insert, so a cancelled
				// run saves nothing for this site. The null return never reaches onPostExecute,
				// because a cancelled task gets onCancelled instead.
				if(isCancelled())
			    {
			    	app.releaseSlot(site.getId());
			       	return null;
			    }
			    
			    database.insertLists(fetchedListings);
			    ret += fetchedListings.size();
			    
			    // Integer division spreads 100 over the sites: with 3 sites each step adds 33,
			    // ending at 99. Sites with no new listings add nothing.
			    publishProgress(new Integer[] { progress += (100 / subscribedWebsites.size()) });
			    
			    // release the slot that has been acquired.
			    app.releaseSlot(site.getId());
			}
			catch(Exception e)
			{
				// A failing site is skipped so that the remaining sites are still checked.
				e.printStackTrace();
				app.releaseSlot(site.getId());
				continue;
			}
			
		}
		
		database.close();
		
		app.releaseAll();
		
		return ret;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return this.checkNewInfo();
	}
	
	@Override
	protected final void onCancelled()
	{
		super.onCancelled();
		app.releaseAll();
		database.close();
	}

    @Override
    protected final void onPostExecute(Object result) {
        Integer ret = (Integer)result;
    
        progressDialog.dismiss();
        // The negative codes come from checkNewInfo; any value that matches none of them is the
        // count of saved listings.
        if(ret == 0)
        	Toast.makeText(context, "没有新信息！", Toast.LENGTH_SHORT).show();
        else if(ret == -1)
        	Toast.makeText(context, "网络没有连接，确认打开移动数据或WIFI功能！", Toast.LENGTH_SHORT).show();
        else if(ret == -5)
        {
        	Toast.makeText(context, "Splash:读Web进程未启动！"+app.joinTaskNames(), Toast.LENGTH_SHORT).show();
        }
        else if(ret == -10)
        	Toast.makeText(context, "正在下载，请稍后再试...", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, "收到" + ret + "条新信息！", Toast.LENGTH_SHORT).show();
    }
	 
	@Override
	protected final void onProgressUpdate(Object... progress)
	{
	    	Integer[] p = (Integer[] )progress;
	    	progressDialog.setProgress(p[0]);
	}
}
