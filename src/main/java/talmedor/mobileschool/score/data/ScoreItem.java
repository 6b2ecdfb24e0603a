package talmedor.mobileschool.score.data;

/**
 * Represents a single course score.
 */
public final class ScoreItem {
    
    public int sequence;
    public String courseCode;
    public String teacher;
    public String courseName;
    /**
     * Held as text and shown as is after the score label.
     */
    public String score;
    public int credit;
        
}
