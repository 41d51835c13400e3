package aos.jack.base.plugin.message.ct;

import aos.jack.base.plugin.event.ct.Event;
import aos.other.StreamableTypeWriter;

/** A Message event is an Event written as an object-model class, with a streamer. */

public class Message extends Event {

    /**
     * The delegate is always set, so every Message type is written with its streamer, whatever
     * its transport.
     */
    public Message() { delegate = new StreamableTypeWriter(); }

    /** Redefined to generate no constructor. */

    protected void mkConstructor() { }

}
