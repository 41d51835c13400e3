package aos.jack.jak.event;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.messages.MessageTracer;
import aos.jack.jak.util.Watchable;

import java.util.Vector;

/**
 * An event sent from one agent to another by name (Agent.send). The receiver handles a copy;
 * its replies (Agent.reply) come back to the event the sender sent, where replied() and
 * getReply() find them.
 */
public abstract class MessageEvent extends Event {
    /** The text of the message. */
    public String message = "";

    /** The name of the agent that sent the message. */
    public String from;

    /** Told of every message sent and received; null for none. */
    public static MessageTracer tracer;

    /** For an event that came from another portal: the message that brought it (aos.dci.EventMessage). */
    public Object portalMessage;

    /** For the copy a receiver handles: the event that was sent. */
    MessageEvent sent;
    /**
     * Each event has its own list; copyForReceiver replaces it so sender and copy do not share
     * one.
     */
    Vector<Event> replies = new Vector<Event>();
    Watchable replyWatch = new Watchable();

    /** The event the replies to this one go to: the one that was sent. */
    public MessageEvent original() {
        // A copy points at the event that was sent, and a copy of a copy points at that same
        // event, so all replies collect on the one the sender holds.
        return (sent != null) ? sent : this;
    }

    /** The copy of this event that the receiver handles. */
    public MessageEvent copyForReceiver() {
        MessageEvent m = (MessageEvent) copy();
        m.sent = original();
        // copy() clones the fields, so without new ones the receiver's copy would share the
        // sender's replies and watchers.
        m.replies = new Vector<Event>();
        m.replyWatch = new Watchable();
        return m;
    }

    /** Takes a reply to this event and wakes those that wait for one. */
    public void addReply(Event reply) {
        synchronized (replies) {
            replies.addElement(reply);
        }
        // Observers are told after the reply is in the list and outside its lock, so a woken
        // waiter finds it there.
        replyWatch.notifyObservers(reply);
    }

    /** A condition that holds while a reply to this event is waiting to be taken (getReply). */
    public Cursor replied() {
        return new RepliedCursor();
    }

    /** The first reply not taken yet, or null. */
    public Event getReply() {
        synchronized (replies) {
            // Replies come out in the order they arrived; each one is given out once.
            return replies.isEmpty() ? null : replies.remove(0);
        }
    }

    class RepliedCursor extends Cursor {
        public boolean next() {
            synchronized (replies) {
                // Holds while a reply is waiting; negated turns that around.
                return !replies.isEmpty() != negated;
            }
        }

        public boolean isTriggered() {
            return true;
        }

        public void register(java.util.Observer o) {
            addObserver(o);
            replyWatch.addObserver(forward);
        }

        public boolean unRegister(java.util.Observer o) {
            deleteObserver(o);
            // forward stays on replyWatch until the last observer of this cursor has left.
            if (countObservers() == 0) replyWatch.deleteObserver(forward);
            return true;
        }

        public void finished() {
            replyWatch.deleteObserver(forward);
        }

        /**
         * replyWatch is told of each reply; this passes the notice to the cursor's own observers,
         * such as a WaitForFSM.
         */
        java.util.Observer forward = new java.util.Observer() {
            public void update(java.util.Observable o, Object arg) {
                notifyObservers();
            }
        };

        public String toString() {
            return "replied(" + MessageEvent.this.getClass().getName() + ")";
        }
    }
}
