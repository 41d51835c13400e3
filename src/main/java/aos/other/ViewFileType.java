package aos.other;

/**
 * File type for view files.
 */
class ViewFileType extends SourceFileFilter {
    //--- Constants
    //
    /**
     * Extension name for view files.
     */
    private static final String EXTENSION = ".view";

    //--- Methods
    //
    /**
     * Constructs a new <code>ViewFileType</code>.
     */
    ViewFileType() {
        // Registers ".view" as the extension.
        super(EXTENSION);
    }
}
