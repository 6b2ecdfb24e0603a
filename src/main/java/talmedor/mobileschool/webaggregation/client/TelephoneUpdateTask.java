/*
 * Loads a telephone page into the telephone activity's web view, from the local store when allowed
 * or else from the web, and saves fetched pages back to the store. The constructor shows a
 * cancelable spinner dialog, so the task must be created on the UI thread. The dialog's button and
 * the back key both lead to TelephoneCancelListener. loadTelephone runs off the UI thread and
 * posts each web view update through runOnUiThread; onPostExecute then dismisses the dialog and
 * shows a toast for the returned code.
 */
package talmedor.mobileschool.webaggregation.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import talmedor.mobileschool.common.DeviceUtils;
import talmedor.mobileschool.webaggregation.fetch.WebFetcher;
import talmedor.mobileschool.webaggregation.model.Article;

final class TelephoneUpdateTask extends AsyncTask {

	final telephoneActivity activity;
	Context context;
	ProgressDialog progressDialog;
	
	public TelephoneUpdateTask(telephoneActivity activity, Context context) {
		super();
		
		this.activity = activity;
		this.context = context;

	    progressDialog = new ProgressDialog(context);
	    progressDialog.setTitle("正在获取电话，请稍候...");
	    progressDialog.setButton("取消",new TelephoneCancelButtonListener(this));
	    progressDialog.setOnCancelListener(new TelephoneCancelListener(this));
	    progressDialog.setCancelable(true);
	    progressDialog.setMax(100);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.show();	
	}
	
	
	/**
	 * Returns 2 when the stored page is shown, 1 when a fetched page is saved and shown, 0 when
	 * the fetch yields nothing or fails, and -1 when there is no network.
	 */
	private final Integer loadTelephone(Boolean... useCache)
	{
		int ret = 0;
		activity.runOnUiThread(new AddContactsPluginRunnable(activity));
		
	    
	    // useCache[0] chooses between the stored page, keyed by contentIdBase plus tabIndex, and a
	    // forced refetch. A page missing from the store also falls through to the fetch.
	    if(useCache[0])
	    	activity.article = activity.store.queryContent(telephoneActivity.contentIdBase + activity.tabIndex);
	    else
	    	activity.article = null;
		
		if(activity.article == null)
		{
	        try
	        {
	        	activity.networkType = DeviceUtils.getNetworkType(activity);
	    		if(activity.networkType.equals("none") || activity.networkType.equals(""))
	    		   return -1;
	    		
	    		// Page names follow the tab index, so tab 3 loads baseUrl + "3.htm".
	    		String content = WebFetcher.fetchWithCharset(telephoneActivity.baseUrl + activity.tabIndex + ".htm", "utf-8");
	    		
	    		if(content == null || content.equals(""))
	    			ret = 0;
	    		else
	    		{
	    			if(activity.article == null)
	    	    		activity.article = new Article();
		    		activity.article.content = content;
		    		activity.store.replaceContent(activity.article, activity.tabIndex);
		    		activity.runOnUiThread(new LoadHtmlRunnable(activity.webView, null, activity.article.content));
		    		ret = 1;
	    		}
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        	activity.runOnUiThread(new LoadHtmlRunnable(activity.webView, null, "没有电话信息..."));
	        	ret = 0;
	        }
		}
		else
		{
			activity.runOnUiThread(new LoadHtmlRunnable(activity.webView, null, activity.article.content));
			ret = 2;
		}
		
		return ret;
		
	}

    @Override
	protected final Object doInBackground(Object... params) {
		// The cast requires the caller to pass a Boolean array whose first element is the cache
		// flag.
		return this.loadTelephone((Boolean[])params);
	}
	
	
	@Override
	protected final void onCancelled()
	{
		super.onCancelled();
	}
	
	
	@Override
    protected final void onPostExecute(Object result) {
        Integer ret = (Integer)result;
    
        progressDialog.dismiss();
        // Code 2 gets no toast, since that page came from the store.
        if(ret == 0)
        	Toast.makeText(context, "没有电话信息...", Toast.LENGTH_SHORT).show();
        if(ret == -1)
        	Toast.makeText(context, "网络错误，请确认打开移动数据或WIFI功能！", Toast.LENGTH_SHORT).show();
        else if(ret == 1)
        	Toast.makeText(context, "电话更新成功！", Toast.LENGTH_SHORT).show();
    }
	 
	@Override
	protected final void onProgressUpdate(Object... progress) 
	{
		Integer[] p = (Integer[]) progress;
	    progressDialog.setProgress(p[0]);
	}
}
