package aos.gui;

/**
 * A <code>Window</code> that creates a frame title should examine
 * the <code>DefaultNode</code> to determine if the data attached to
 * it is an Object that implements <code>TitleLabeller</code>. If it
 * is, then <code>getTitle</code> should be called to get the title
 * for the window.
 */
public interface TitleLabeller {

    /**
     * Returns a <em>title</em> for a window in which the Object and
     * all of its children should appear. 
     * @param title the title String supplied by the <code>Window</code>
     */
    public String getTitle(String title);
}
