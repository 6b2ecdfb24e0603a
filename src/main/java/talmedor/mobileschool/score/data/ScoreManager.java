/*
 * Copies a user's terms and scores from the DataManager client into the local MobileSchoolStore,
 * and reads stored scores back by term. Callers must set idType, userId and errors after
 * construction. The methods read these fields directly, and they report any exception by adding it
 * to errors instead of throwing. Each method opens its own store and closes it in finally, so no
 * database handle is kept between calls.
 */
package talmedor.mobileschool.score.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import talmedor.mobileschool.common.DataManager;
import talmedor.mobileschool.database.MobileSchoolStore;
import talmedor.mobileschool.schedule.model.TermItem;

public final class ScoreManager {
    
    public String idType;
    public String userId;
    public String password;
    public DataManager client;
    public MessageQueue errors;
    public Context context;
    public boolean isTeacher;
    
    public ScoreManager(Context context) {
        this.context = context;
        this.client = DataManager.getInstance();
    }
    
    /**
     * Refreshes the terms only when the store reports this user's "t" record as expired. Returns
     * true only when the client returned at least one term and the sync finished without throwing.
     */
    public final boolean syncTerms() {
                
        boolean ret = false;
        
        // Gets user record from the database.
        MobileSchoolStore store = new MobileSchoolStore(context);
        try {
            if(store.isExpired(idType, userId, "t", "")) {
                // The record is saved with "1" when the client returns no terms, and with "30"
                // after a sync.
                String delta = "1";
                List<TermItem> terms = this.client.getAllTerms();
                if(terms.size() > 0) {
                    List<TermItem> oldTerms = store.queryAllTerms();
                    store.syncTerms(terms, oldTerms);
                    ret = true;
                    delta = "30";
                }
                // Written even when the fetch came back empty. It is skipped if any earlier call
                // threw, because control jumps straight to the catch.
                store.saveUserRecord(
                        idType, 
                        userId, 
                        "t", 
                        "", 
                        delta);
            }
        }
        catch(Exception e) {
            errors.addMessage(e);
        }
        finally {
            store.close();
        }
        
        return ret;
    }    
    
    /**
     * Follows the same pattern as syncTerms, but for this user's scores under the "s2" record. The
     * stored scores are only synced when the client returns a nonempty list.
     */
    public final boolean syncScores() {
        
        boolean ret = false;
        
        MobileSchoolStore store = new MobileSchoolStore(this.context);
        try {
            if(store.isExpired(
                    this.idType, 
                    this.userId, 
                    "s2", "")) {
                
                String delta = "1";
                List<ScoreItem> newScores = this.client.getScores(userId);
                
                if(newScores.size() > 0) {
                    List<ScoreItem> oldScores = store.queryScores(userId, "");
                    store.syncScores(newScores, oldScores);
                    ret = true;
                    delta = "30";
                }
                else {
                    ret = false;
                }
                
                store.saveUserRecord(this.idType, this.userId, 
                        "s2", 
                        "", delta);
            }
        }
        catch(Exception e) {
            errors.addMessage(e);
        }
        finally {
            store.close();
        }
        
        return ret;
    }
    
    /**
     * Returns stored scores for userId and the given term code. On any store exception, the error
     * is queued and an empty list comes back rather than null.
     */
    public final List<ScoreItem> queryScores(String term) {
        List<ScoreItem> scores = new ArrayList<ScoreItem>();
        MobileSchoolStore store = new MobileSchoolStore(context);
        try {
            return store.queryScores(this.userId, term);
        }
        catch(Exception e) {
            errors.addMessage(e);
            return scores;
        }
        finally {
            store.close();
        }
    }
}
