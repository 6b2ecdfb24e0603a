/*
 * Wipes app-local data in the background behind a modal spinner, then shows a toast with how much
 * was cleared. The dialog opens in the constructor, so the task must be built on the UI thread and
 * executed right after.
 */
package talmedor.mobileschool.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.text.DecimalFormat;

import talmedor.mobileschool.database.MobileSchoolStore;

public final class CacheClearTask extends AsyncTask{
	Context context ;
	int itemCount = 0;
	long totalBytes = 0;
	ProgressDialog progressDialog;
	
    public CacheClearTask(Context context){
        this.context = context;
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setTitle("正在清空... ");
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMax(100);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.show();

    }

    @Override
	protected Object doInBackground(Object... params) {
    	MobileSchoolStore store = new MobileSchoolStore(this.context);
    	// Holds the value DeviceUtils returns for the files directory; this is the figure later
    	// shown as megabytes.
    	totalBytes = DeviceUtils.deleteFiles(this.context.getFilesDir().getPath());
    	// The database file is measured but not deleted. Only its rows are removed below, yet its
    	// full size still counts toward the total.
    	long dbFileSize = DeviceUtils.getDirSize(this.context.getDatabasePath("mobileschool.db").getPath());
    	int deletedLists = store.deleteAllLists();
    	int deletedContents = store.deleteAllContents();
		
    	totalBytes = totalBytes + dbFileSize;
    	
    	// onPostExecute ignores this row count and reports the byte total instead.
    	return deletedLists+deletedContents;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.progressDialog.dismiss();
		DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
		format.applyPattern("0.00");
		// Example: 3,145,728 bytes / 1024 / 1024 = 3.00, which is shown as "3.00MB数据被清除！".
		Toast.makeText(this.context, format.format(totalBytes / 1024.0 / 1024.0)+"MB数据被清除！", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		Integer[] progress = (Integer[])values;
		progressDialog.setProgress(progress[0]);
	}
}
