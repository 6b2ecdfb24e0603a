/*
 * Fetches the websites and channels that can be subscribed to, adds newly seen sites of the given
 * category to the store, and reports the outcome in toasts. The constructor shows a cancelable
 * spinner dialog, so the task must be created on the UI thread. doInBackground fills the sites and
 * channels lists through fetchSites, and onPostExecute passes the resulting code to handleResult,
 * which subclasses override to act afterwards.
 */
package talmedor.mobileschool.webaggregation.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import talmedor.mobileschool.common.DeviceUtils;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.webaggregation.fetch.WebFetcher;
import talmedor.mobileschool.webaggregation.model.Channel;
import talmedor.mobileschool.webaggregation.model.Subscription;

public class WebsiteFetchTask extends AsyncTask {

	/**
	 * These lists are filled by the web fetch in the background and read in handleResult once the
	 * fetch has ended.
	 */
	List<Subscription> sites = new ArrayList<Subscription>();
	List<Channel> channels = new ArrayList<Channel>();
	
	MobileSchoolStore database;
	ProgressDialog progressDialog;
	Context context;
	int category;
	
	public WebsiteFetchTask(Context context, MobileSchoolStore database, int category)
	{
		this.context = context;
		this.database = database;
		this.category = category;
	    progressDialog = new ProgressDialog(context);
	    progressDialog.setTitle("正在检查可供订阅的信息...");
	    progressDialog.setButton("取消", new CancelTaskClickListener(this));
	    progressDialog.setCancelable(true);
	    progressDialog.setMax(100);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.show();	
	}
	
	/**
	 * Returns 1 when at least one site was fetched, 0 when none were or the fetch threw, and -1
	 * when there is no network.
	 */
	private Integer fetchSites()
	{
		String type = DeviceUtils.getNetworkType(context);
		int ret = 0;
		if(type.equals("none")|| type.equals(""))
			ret = -1;
		else
		{
			try
			{
				WebFetcher.fetchSubscriptions(sites,channels);
			}
			catch(Exception e)
			{
				return 0;
			}
			ret = (sites.size() > 0) ? 1 : 0;
		}
		return ret;
	}
	
    /**
     * Runs on the UI thread. It dismisses the dialog first so that every result closes it, then
     * stores the fetched data only for code 1.
     */
    protected void handleResult(Integer ret) {
        progressDialog.dismiss();
        if(ret == 1)
        {
        	try
        	{
				List<Subscription> subscribedSites = database.queryAllWebsites();
		    	List<Integer> subscribedSiteCodes = new ArrayList<Integer>();
		    	// The ids of stored sites let each fetched site be tested for membership, so a
		    	// known site is not inserted twice.
		    	for(Subscription site:subscribedSites)
		    		subscribedSiteCodes.add(site.getId());
	    	
		    	for(Subscription site:sites)
		    	{
		        	// A site is added only if it is new and DeviceUtils.isValidCode accepts its id
		        	// for this task's category; each added site gets its own toast.
		        	if(!subscribedSiteCodes.contains(site.getId()))
		        	if(DeviceUtils.isValidCode(site.getId(), category))
		        	{
		        		database.insertSubscribedWebsite(site);
		        		Toast.makeText(context, "发现新的可订阅网站“" + site.getName() + "”!", Toast.LENGTH_LONG).show();
		        	}
	      		}
		    	// Channels are replaced even when no new site was found.
		    	database.replaceSubscribedPrograms(channels);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		Toast.makeText(context, "信息获取失败！", Toast.LENGTH_LONG).show();
        	}
        	
        }
        else if(ret == 0)
        	Toast.makeText(context, "信息获取失败！", Toast.LENGTH_LONG).show();
    	else if(ret == -1)
        	Toast.makeText(context, "网络故障，请检查网络连接！", Toast.LENGTH_LONG).show();
    }
	

	@Override
	protected Object doInBackground(Object... params) {
		return this.fetchSites();
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		Integer ret = (Integer)result;
		
		this.handleResult(ret);
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		Integer[] p = (Integer[] )progress;
		progressDialog.setProgress(p[0]);
	}
}
