package aos.jack.ed;

import aos.other.SourceEditSession;

/**
 *  Converts between file and directory names, prompts for files and
 *  looks up file and directory entries.
 */

public interface FileLocator {

    /**
     * Both extensions include the leading dot, so append them directly to a base name.
     */
    public final static String PROJECT_EXTENSION = ".jts";
    public final static String LOCK_EXTENSION    = ".lck";

  public String promptFile (String 	title,
			    String 	current,
			    String 	docMsg,
			    boolean 	allowAll,
			    boolean 	selectFilesOnly,
			    boolean 	mustBeFile,
			    String 	extension,
			    UserDialogs dialogs
			    );

  public String toFileName   (String dirName);

  public String toDirectory  (String fileName);

    public SourceEditSession getFileEntry (String fileName);
    public SourceEditSession getDirectoryEntry(String fileName);
}
