package aos.jack.jak.event;

/**
 * The behavior of BDI events. "Recover" says what happens when a plan fails: "restrict" tries
 * the next of the plans that were applicable (the default), "repost" works out the applicable
 * plans again without those that failed, "never" fails the event.
 */
public class BDIBehavior extends Behavior {
    public BDIBehavior() {
        // Put directly rather than through setAttribute, so the default is in place before any
        // settings.
        attributes.put("Recover", "restrict");
    }

    protected boolean accepts(String name, String value) {
        // Recover is the only attribute and these three its only values; anything else makes
        // setAttribute return false.
        return name.equals("Recover")
            && (value.equals("restrict") || value.equals("repost") || value.equals("never"));
    }
}
