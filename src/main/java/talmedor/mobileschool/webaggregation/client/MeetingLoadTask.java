/*
 * Loads campus meeting HTML on a worker thread for a meetingActivity, either from the activity's
 * store or by fetching url, and shows it in the activity's webView. The constructor opens a
 * spinner dialog at once; its cancel button and the back key both end in FinishCancelListener,
 * which cancels this task and finishes the activity. loadMeeting writes the activity's shared
 * itemCache and networkType fields and returns a status: 1 when content was shown, 0 when no
 * content was found, -1 when there is no network. onPostExecute turns that status into a toast
 * and, on 0 or -1, falls back to stored history.
 */
package talmedor.mobileschool.webaggregation.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import talmedor.mobileschool.common.DeviceUtils;
import talmedor.mobileschool.webaggregation.model.Article;
import talmedor.mobileschool.webaggregation.fetch.WebFetcher;

/**
 * 下载校园会议的异步任务
 */
final class MeetingLoadTask extends AsyncTask 
{

  Context context;
  final meetingActivity activity;
  ProgressDialog progressDialog;
  String url;

  public MeetingLoadTask(meetingActivity activity, Context context, String url)
  {
      super();
      this.activity = activity;
      this.context = context;
      this.url = url;
      // The dialog is built and shown inside the constructor, so the task must be created on the
      // UI thread, and the spinner is already up before execute is called.
      progressDialog = new ProgressDialog(context);
      progressDialog.setTitle("正在获取会议信息...");
      progressDialog.setButton("取消", new CancelClickListener(this));
      progressDialog.setOnCancelListener(new FinishCancelListener(this));
      progressDialog.setCancelable(true);
      progressDialog.setMax(100);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.show();
  }
  /**
   * 加载会议
   * @param useCache 为true时先读取本地缓存
   * @return 返回下载的状态
   */
  private Integer loadMeeting(Boolean ... useCache){

	  // True tries the stored row for contentId first, and a null result falls through to the
	  // network fetch.
	  if (useCache[0])
          activity.itemCache = activity.store.queryContent(meetingActivity.contentId);
      else
          activity.itemCache = null;
      if (activity.itemCache == null)
      {
          try
          {
              // Only "none" and the empty string count as offline, and any other type goes on to
              // the fetch; with no connection the method returns -1 without touching the network.
              activity.networkType = DeviceUtils.getNetworkType(activity);
              if (activity.networkType.equals("none") || activity.networkType.equals("")){
                  return Integer.valueOf(-1);
              }
              else
              {
            	  
                  String page = WebFetcher.fetchWithCharset(url, "utf-8");
                  if (page == null || page.equals(""))
                  {
                      return Integer.valueOf(0);
                  }
                  else
                  {
                      if (activity.itemCache == null)
                          activity.itemCache = new Article();
                      String meetingContent = activity.subContent(page);
                      activity.itemCache.content = meetingContent;
                      // Only content from the default meeting URL is saved, so pages fetched from
                      // other URLs are shown but never become stored history.
                      if (url.equals(meetingActivity.MEETING_URL))
                          activity.store.replaceMeetingContent(activity.itemCache);
                      // WebView calls must run on the UI thread, so the reload and the HTML load
                      // are posted as runnables instead of being made from this worker thread.
                      activity.runOnUiThread(new ReloadRunnable(activity.webView));
                      activity.runOnUiThread(new LoadHtmlRunnable(activity.webView, null, activity.itemCache.content));
                      return Integer.valueOf(1);
                  }
              }
          }
          catch (Exception exception)
          {
              exception.printStackTrace();
              // Any exception shows a placeholder page and returns 0, which also starts the
              // stored-history fallback in onPostExecute.
              activity.runOnUiThread(new LoadHtmlRunnable(activity.webView, null, "没有会议信息..."));
              return Integer.valueOf(0);
          }
      }
      else
      {
          activity.runOnUiThread(new LoadHtmlRunnable(activity.webView, null, activity.itemCache.content));
          return Integer.valueOf(1);
      }
  }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // The first element of params picks whether the cache is used, so execute must be given at
        // least one Boolean.
        return loadMeeting((Boolean[])params);
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Integer status = (Integer)result;
        progressDialog.dismiss();
        if (status.intValue() == 0)
            Toast.makeText(context, "没有会议信息...", Toast.LENGTH_SHORT).show();
        if (status.intValue() == -1)
            Toast.makeText(context, "网络没有连接，将显示历史信息...", Toast.LENGTH_SHORT).show();
        // Both failure codes fall back to whatever history the database holds for contentId.
        if (status.intValue() == 0 || status.intValue() == -1)
        {
            // Example: status -1 shows the offline toast and then runs this query; if a row is
            // stored, its content replaces the webView page, and if not, a second toast says there
            // is no local history.
            activity.itemCache = activity.store.queryContent(meetingActivity.contentId);
            if (activity.itemCache == null)
            {
                Toast.makeText(context, "没有本地历史信息...", Toast.LENGTH_SHORT).show();
            }
            else
            {
                activity.webView.reload();
                activity.webView.loadDataWithBaseURL(null, activity.itemCache.content, "text/html", "utf-8", null);
            }
        } else
        if (status.intValue() == 1)
            Toast.makeText(context, "会议更新成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected final void onProgressUpdate(Object values[])
    {
        Integer progress[] = (Integer[])values;
        progressDialog.setProgress(progress[0].intValue());
    }
}
