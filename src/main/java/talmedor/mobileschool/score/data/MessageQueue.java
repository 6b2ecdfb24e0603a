package talmedor.mobileschool.score.data;

import java.util.ArrayList;

public final class MessageQueue {
    
    /**
     * Holds only Strings or Exceptions; showErrors casts anything else to Exception.
     */
    public ArrayList<Object> messages = new ArrayList<Object>();
    
    /**
     * Adds a message to the end of the queue.
     * @param o String or Exception.
     */
    public final void addMessage(Object o) {
        messages.add(o);
    }
}
