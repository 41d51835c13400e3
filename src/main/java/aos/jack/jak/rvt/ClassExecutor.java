package aos.jack.jak.rvt;

import aos.apib.Base;

/**
 * The Inspector that keeps a command (OnCmd) of the debugger in the inspected process: the
 * command's Inspector runs when the object it names is updated.
 */
public class ClassExecutor implements Inspector {
    public Base process(Object target, Base method) {
        // Other methods, or no running server, are ignored; the result is always null.
        if (method instanceof OnCmd && VisualServer.server != null)
            VisualServer.server.setCommand((OnCmd) method);
        return null;
    }
}
