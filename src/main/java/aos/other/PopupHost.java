package aos.other;

/**
 * A component that shows tree pop-up menus; it is told when its menu opens and closes.
 */
public interface PopupHost {

    /** The pop-up menu closed. */
    void enablePopup();

    /** The pop-up menu opened. */
    void disablePopup();
}
