package aos.jack.ed;

import aos.other.SourceEditSession;

/**
 * A component that has an agent-language source file: it gives the path of that file and of
 * files next to it, opens an editing session on it and generates it.
 */
public interface SourceComponent {
  /** Path of the generated file; ext (or null) selects a file next to it. */
  public String generatedFilePath(String ext);
  /** Path of the file with the given extension next to the generated file. */
  public String dotFilePath(String ext);
  /** Opens an editing session on the generated file, under the project's directory. */
  public SourceEditSession openProjectEditSession(String params);
  /** Opens an editing session, under the project's directory only when the setting allows. */
  public SourceEditSession openEditSession(String params);
  /**
   * Writes (or, with returnFname, only names) the generated file; returns its path, or null when
   * nothing was written.
   */
  public String generateSource(String odir, String ofile, String pack, boolean sep,
                         boolean returnFname, boolean askname, String tag,
                         UserDialogs dialogs);
}
