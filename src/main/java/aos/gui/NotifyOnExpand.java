package aos.gui;

/**
 * For classes that want to be notified about an open event.
 */
public interface NotifyOnExpand {
       /**
        * The returned boolean is this method's answer to the coming expansion.
        */
       boolean aboutToExpand(DefaultNode node);
}
