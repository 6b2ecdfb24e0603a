/*
 * Runs the score load off the UI thread. It logs in with the manager's credentials, refreshes the
 * cached current term code in the "Settings" preferences when its expiry is missing or past, then
 * syncs terms before scores. Whether or not login succeeded, it looks up the cached term code in
 * the store and stores the resulting TermItem on the activity. It then posts UpdateRunnable to the
 * UI thread, which shows queued errors and dismisses the dialog.
 */
package talmedor.mobileschool.score.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.Date;
import java.util.List;

import talmedor.mobileschool.R;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.schedule.model.TermItem;
import talmedor.mobileschool.score.data.ScoreManager;

final class LoadThread extends Thread {
	
	final ScoreActivity activity;
    final private ProgressDialog dialog;
	
	LoadThread(ScoreActivity activity, ProgressDialog dialog) {
		this.activity = activity;
        this.dialog = dialog;
	}
	
	@Override
    public final void run() {
        boolean isLoginOk = false;
        ScoreManager scoreManager = this.activity.scoreManager;
        
        // A failed login queues a message but does not stop the thread, so scores already in the
        // store can still be shown.
        isLoginOk = scoreManager.client.login(scoreManager.userId, scoreManager.password);
        if(!isLoginOk) {
            scoreManager.errors.addMessage("登录失败，请稍候重试!");
        }
        
        // Logs in successfully.
        if(isLoginOk) {
        	
        	SharedPreferences sharedata = 
        		scoreManager.context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
            String curTerm = sharedata.getString(scoreManager.context.getString(R.string.curTerm), "");
            String curTermExpire = sharedata.getString(
                    scoreManager.context.getString(R.string.curTermExpire), "");
            
            // Gets current term.
            if(curTermExpire == "" || new Date(MobileSchoolStore.parseDate(curTermExpire).getTime()).before(new Date())) {
            	List<String> currentTermCodes = scoreManager.client.getCurrentTerm();
                // The cached term is only replaced when the server names exactly one current term.
                // Zero or several codes leave the old term and old expiry in place, so the next
                // load asks again.
                if(currentTermCodes.size() == 1) {
                    curTerm = currentTermCodes.get(0);
                    // Expiry is one day out.
                    Date expire = new Date((new Date()).getTime() + DateUtils.DAY_IN_MILLIS);
                    curTermExpire = MobileSchoolStore.formatDate(expire);
                    
                    // Saves curTerm and curTermExpire to preferences.
                    SharedPreferences.Editor editor = sharedata.edit();
                    editor.putString(scoreManager.context.getString(R.string.curTerm), curTerm);
                    editor.putString(scoreManager.context.getString(R.string.curTermExpire), curTermExpire);
                    editor.commit();
                }
            }
            
            // Syncs all terms and scores of the user.
            scoreManager.syncTerms();
            scoreManager.syncScores();
        }
        
        // Read again from preferences, so the value just committed, or the older cached one, is
        // used. A term that cannot be found leaves currentTerm null, and UpdateRunnable then
        // reports a failure.
        String currentTermCode = 
			scoreManager.context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
				.getString(scoreManager.context.getString(R.string.curTerm), "");
        
        MobileSchoolStore store = new MobileSchoolStore(scoreManager.context);
        TermItem currentTerm = store.queryTermByName(currentTermCode);
        store.close();
        
        this.activity.currentTerm = currentTerm;
        
        this.activity.runOnUiThread(new UpdateRunnable(this, this.dialog));
        
    }
	
}
