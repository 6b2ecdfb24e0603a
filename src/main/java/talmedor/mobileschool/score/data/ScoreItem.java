/*
 * Holds one course score as a plain record of public fields: owner, term and course codes,
 * teacher, course name, score and credit as text, and a sync state.
 */
package talmedor.mobileschool.score.data;

import talmedor.mobileschool.database.SyncState;

/**
 * Represents a single course score.
 */
public final class ScoreItem {
    
    public int id;
    public int sequence;
    public String userId;
    public String termCode;
    public String courseCode;
    public String teacher;
    public String courseName;
    public String score;
    public String credit;
    public SyncState syncState;
        
}
