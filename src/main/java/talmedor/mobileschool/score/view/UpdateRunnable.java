/*
 * Runs on the UI thread after LoadThread's work. It shows the activity's current term title and
 * that term's stored scores in the list. If no current term was found, it queues a failure message
 * instead. It then flushes every queued message as toasts and dismisses the progress dialog that
 * LoadThread was given.
 */
package talmedor.mobileschool.score.view;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talmedor.mobileschool.R;
import talmedor.mobileschool.score.data.ScoreItem;

final class UpdateRunnable implements Runnable {
		
		final LoadThread loader;
		private final ProgressDialog dialog;
		
		UpdateRunnable(LoadThread loader, ProgressDialog dialog) {
			this.loader = loader;
			this.dialog = dialog;
		}
		
	    public final void run() {
	        if(this.loader.activity.currentTerm != null) {
	        	this.loader.activity.termTitle.setText(this.loader.activity.currentTerm.title);
	            
	            // Reads scores from the store on the UI thread. Rows use the same labels and
	            // bindings as the term buttons.
	            List<ScoreItem> scores =  this.loader.activity.scoreManager.queryScores(this.loader.activity.currentTerm.code);
	            this.loader.activity.courseList.setVisibility(View.VISIBLE);
	            
	            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	            for(ScoreItem score : scores) {
	            	
	                Map<String, String> scoreMap = new HashMap<String, String>();
	                scoreMap.put("course", "课程 : " + score.courseName);
                	scoreMap.put("score", "成绩 : " + score.score);
                	list.add(scoreMap);
	            }
	            
	            this.loader.activity.adapter = new SimpleAdapter(
                	this.loader.activity, list, R.layout.score_adapter_item, 
                	new String[] {"course", "score"}, 
                	new int[] {R.id.txt_course, R.id.txt_score});
	            this.loader.activity.courseList.setAdapter(this.loader.activity.adapter);
	            
	            // An empty term still gets an empty adapter, so rows from an earlier term are
	            // cleared.
	            if(scores.size() == 0) {
	            	this.loader.activity.messages.addMessage("该学期没有成绩!");
	            	this.loader.activity.showErrors();
	            }
	        }
	        else {
	        	this.loader.activity.messages.addMessage("获取信息失败，请稍候重试!");
	            this.loader.activity.showErrors();
	        }
	        
	        // Shows what is still queued, such as a failed login before stored scores.
	        this.loader.activity.showErrors();
	        // Dismissed last, after all toasts are shown, whether or not a term was found.
	        this.dialog.dismiss();
	    }
		
	}
