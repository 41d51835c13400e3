package aos.jack.ed;

import aos.gui.CanBeReadOnly;
import aos.jack.dicts.BAPI_Filename;

/**
 * A named type (named role or named data): a name of a user type kept in the project, with its
 * file reference, documentation and the names it had before an edit. It may be read-only.
 */
public interface NamedType extends CanBeReadOnly {
  public String getClassName();
  public String getClassKey();
  public Object getData();
  public boolean isModified();
  /**
   * Returns a boolean; setModifiedNoVeto below is the other way to set the same flag.
   */
  public boolean setModified(boolean b);
  public boolean setModifiedNoVeto(boolean b);
  public String getName();
  public void setName(String name);
  /**
   * The name before the current edits. syncNameAndType makes the current name the new baseline.
   */
  public String getOriginalName();
  public void setOriginalName(String name);
  /**
   * The type before the current edits, kept as a baseline until syncNameAndType.
   */
  public String getPrevType();
  public void setPrevType(String type);
  public Text getDoc();
  public void setDocValue(String value);
  public FileRef getFileRef();
  public void setTypeFilename(BAPI_Filename filer);
  /** Fills filer with this item's type, name, package and documentation. */
  public BAPI_Filename resolveFilename(BAPI_Filename filer);
  /** Makes the current name and type the baseline of the next update. */
  public void syncNameAndType();
  /** The type's full name (package and name). */
  public String getTypeName();
  /** The type's name, or null when there is none. */
  public String getCode();
  public String getPackageName();
  /** The item's file name. */
  public String getDescription();
}
