package aos.jack.jak.rvt;

import aos.apib.Base;

/**
 * Runs in the inspected process on an object of it (a plan, a plan method ...) and answers with
 * a streamable value; method carries the request's arguments, if any.
 */
public interface Inspector {
    /**
     * target is null when the request names id -1 or an id the server does not know.
     */
    public Base process(Object target, Base method);
}
