/*
 * Checks for an app update in the background behind a cancellable spinner. It then shows either an
 * update prompt or, if requested, a no-update message. DeviceUtils.checkUpdate supplies a list
 * whose first item is the download link, empty meaning no update, and whose second item is the
 * description. The link is saved in downloadUrl before the prompt appears, and
 * OpenUrlClickListener reads it when the user confirms.
 */
package talmedor.mobileschool.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public final class UpdateChecker extends AsyncTask{
	ProgressDialog progressDialog;
	Context context;
	String downloadUrl = "";
	String updateInfo = "";
	/**
	 * When false, an empty result just closes the spinner.
	 */
	Boolean showNoUpdate = true;

    public UpdateChecker(Context context,Boolean showNoUpdate){
        this.context = context;
        this.showNoUpdate = showNoUpdate;
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("检查更新...");
        progressDialog.setButton("取消", new CancelClickListener(this));
        progressDialog.setCancelable(true);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog opens at construction, so create this object on the UI thread just before
        // calling execute.
        progressDialog.show();
    }

    @Override
	protected Object doInBackground(Object... params) {

    	List<String> updateInfos = DeviceUtils.checkUpdate(context);
    	
    	// Written on the worker thread; AsyncTask makes it visible to onPostExecute, which reads
    	// it.
    	updateInfo = updateInfos.get(1);
    	return updateInfos.get(0);

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		progressDialog.dismiss();
		if(((String)result).equals("")){
			if(showNoUpdate){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("没有更新！");
				builder.setTitle("更新");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setPositiveButton("确定", new DismissClickListener(this));
				builder.create().show();
			}
		}
		else{
			downloadUrl = (String)result;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("有新的更新，下载吗?\n"+updateInfo);
			builder.setTitle("更新");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton("确定", new OpenUrlClickListener(this));
			builder.setNeutralButton("取消", new CloseClickListener(this));
			builder.create().show();
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		Integer[] progress = (Integer[])values;
		progressDialog.setProgress(progress[0]);
	}
}
