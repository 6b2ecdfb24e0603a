/*
 * Moves the score screen to the next term. It adds one to the current term's numeric code, then
 * looks up the zero-padded three-digit code in the store. If that term is found, it becomes the
 * activity's current term, the title is updated and the score list is rebuilt. With no current
 * term, a code past 999 or no stored term, the screen is left unchanged and no message is shown.
 */
package talmedor.mobileschool.score.view;

import android.view.View;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talmedor.mobileschool.R;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.schedule.model.TermItem;
import talmedor.mobileschool.score.data.ScoreItem;
import talmedor.mobileschool.score.data.ScoreManager;

final class NextTermListener implements View.OnClickListener {
    
    private final ScoreActivity activity;
    
    NextTermListener(ScoreActivity activity) {
      this.activity = activity;
    }

    public final void onClick(View v) {
        
    	if(this.activity.currentTerm == null) {
    	    return;
    	}
    	
    	ScoreManager scoreManager = this.activity.scoreManager;
    	
        // Next term code.
        Integer code = 
            Integer.parseInt(this.activity.currentTerm.code) + 1;
        TermItem nextTerm;
        if(code.intValue() <= 999) {
            // Term codes are zero-padded to three digits.
            String termCode = code.toString();
            // Pads on the left to three digits. For example, "009" parses to 9, becomes 10, then
            // "10", then "010".
            for(int length = termCode.length(); length < 3; length++) {
                termCode = "0" + termCode;
            }
            MobileSchoolStore store = new MobileSchoolStore(scoreManager.context);
            nextTerm = store.queryTermByName(termCode);
            store.close();
        }
        else {
            nextTerm = null;
        }
        if(nextTerm != null) {
            this.activity.currentTerm = nextTerm;
            if(this.activity.currentTerm != null) {
                this.activity.termTitle.setText(this.activity.currentTerm.title);
                
                List<ScoreItem> scores = this.activity.scoreManager.queryScores(this.activity.currentTerm.code);
                this.activity.courseList.setVisibility(View.VISIBLE);
                
                // Each row maps "course" and "score" to labelled text bound to txt_course and
                // txt_score. A term with no scores gets an empty list plus a toast.
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for(ScoreItem score : scores) {
                    Map<String, String> scoreMap = new HashMap<String, String>();
                    scoreMap.put("course", "课程 : " + score.courseName);
                	scoreMap.put("score", "成绩 : " + score.score);
                	list.add(scoreMap);
                }
                
                this.activity.adapter = new SimpleAdapter(
                    this.activity, list, R.layout.score_adapter_item, 
                    new String[] {"course", "score"}, 
                    new int[] {R.id.txt_course, R.id.txt_score});
                this.activity.courseList.setAdapter(this.activity.adapter);
                if(scores.size() == 0) {
                    this.activity.messages.addMessage("该学期没有成绩!");
                    this.activity.showErrors();
                }
            }
            else {
                this.activity.messages.addMessage("获取信息失败，请稍候重试!");
                this.activity.showErrors();
            }
        }
    }
	
}
