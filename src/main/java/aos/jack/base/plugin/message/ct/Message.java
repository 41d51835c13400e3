package aos.jack.base.plugin.message.ct;

import aos.jack.base.plugin.event.ct.Event;

/** A Message event is an Event whose data is a MessageData object. */

public class Message extends Event {

    /**
     * The data field is always a MessageData, so code handling a Message can rely on that type
     * without checking.
     */
    public Message() { data = new aos.other.MessageData(); }

    /** Redefined to generate no constructor. */

    protected void mkConstructor() { }

}
