package aos.jack.ed;

import aos.gui.CanBeReadOnly;
import aos.util.VetoChangeNotification;

/**
 * Interface for objects that can be used by the type manager.
 */
public interface TypedObject extends VetoChangeNotification.Enabled, CanBeReadOnly {
    /**
     * Node kind id returned by getNodeKind of typed objects such as Event.
     */
    int TYPE_ID = 8;
    String getClassName();
    String getFileName();
    boolean isExternal();
}
