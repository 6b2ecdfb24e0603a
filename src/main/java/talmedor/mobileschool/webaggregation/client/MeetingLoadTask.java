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

  /**
   * The progress dialog is created and shown here, so the task must be constructed on the UI
   * thread. Cancelling it by button or back finishes the meeting activity.
   */
  public MeetingLoadTask(meetingActivity meetingactivity, Context context1, String s)
  {
      super();
      url = "";
      activity = meetingactivity;
      context = context1;
      url = s;
      progressDialog = new ProgressDialog(context1);
      progressDialog.setTitle("正在获取会议信息...");
      progressDialog.setButton("取消", new CancelClickListener(this));
      progressDialog.setOnCancelListener(new FinishCancelListener(this));
      progressDialog.setCancelable(true);
      progressDialog.setMax(100);
      progressDialog.setProgressStyle(0);
      progressDialog.show();
  }
  /**
   * 加载会议
   * @param bs 为true时先读取本地缓存
   * @return 返回下载的状态
   */
  private Integer loadMeeting(Boolean ... bs){

	  // True tries the stored row for contentId first, and a null result falls through to the
	  // network fetch.
	  if (bs[0])
          activity.itemCache = activity.dbHelper.queryContent(meetingActivity.contentId);
      else
          activity.itemCache = null;
      if (activity.itemCache == null)
      {
          try
          {
              activity.cachedUrl = DeviceUtils.getNetworkType((Context) activity);
              // A network type of "none" or empty counts as offline.
              if (activity.cachedUrl.equals("none") || activity.cachedUrl.equals("")){
                  return Integer.valueOf(-1);
              }
              else
              {
            	  
              	  WebFetcher webfetcher = new WebFetcher();
                  String s = WebFetcher.fetchWithCharset(url, "utf-8");
                  if (s == null || s.equals(""))
                  {
                      return Integer.valueOf(0);
                  }
                  else
                  {
                      if (activity.itemCache == null)
                          activity.itemCache = new Article();
                      String s1 = activity.subContent(s);
                      activity.itemCache.content = s1;
                      // Only the main meeting URL is saved to the database. Content from other
                      // URLs is shown but not stored.
                      if (url.equals(meetingActivity.MEETING_URL))
                          activity.dbHelper.replaceMeetingContent(activity.itemCache);
                      activity.runOnUiThread(new ReloadRunnable(activity.webView));
                      activity.runOnUiThread(new LoadHtmlRunnable(activity.webView, null, activity.itemCache.content));
                      return Integer.valueOf(1);
                  }
              }
          }
          catch (Exception exception)
          {
              exception.printStackTrace();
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
    protected final Object doInBackground(Object aobj[])
    {
        // The array passed to execute must itself be a Boolean[], or this cast throws.
        return loadMeeting((Boolean[])aobj);
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Integer integer = (Integer)obj;
        progressDialog.dismiss();
        if (integer.intValue() == 0)
            Toast.makeText(context, "没有会议信息...", 0).show();
        if (integer.intValue() == -1)
            Toast.makeText(context, "网络没有连接，将显示历史信息...", 0).show();
        // Both failure codes fall back to whatever history the database holds for contentId.
        if (integer.intValue() == 0 || integer.intValue() == -1)
        {
            activity.itemCache = activity.dbHelper.queryContent(meetingActivity.contentId);
            if (activity.itemCache == null)
            {
                Toast.makeText(context, "没有本地历史信息...", 0).show();
            }
            else
            {
                activity.webView.reload();
                activity.webView.loadDataWithBaseURL(null, activity.itemCache.content, "text/html", "utf-8", null);
            }
        } else
        if (integer.intValue() == 1)
            Toast.makeText(context, "会议更新成功！", 0).show();
    }

    @Override
    protected final void onProgressUpdate(Object aobj[])
    {
        // Progress must be published as Integer values, and only the first one is used.
        Integer ainteger[] = (Integer[])aobj;
        progressDialog.setProgress(ainteger[0].intValue());
    }
}
