package aos.jack.jak.rvt;

import aos.apib.Base;

/**
 * The command of a breakpoint: stops the inspected process.
 */
public class StopOn implements Inspector {
    /**
     * target and method are ignored; agents halt at their next hold.
     */
    public Base process(Object target, Base method) {
        VisualServer.stop();
        return null;
    }
}
