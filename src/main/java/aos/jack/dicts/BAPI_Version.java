/*
 * Declares the file-format version enumeration. Each tag in tags pairs by position with a code in
 * values, and the shared info instance passes both arrays to EnumInfo, along with name and icon
 * arrays that are all null.
 */
package aos.jack.dicts;

import aos.apib.EnumInfo;

final public class BAPI_Version extends EnumInfo
{
  static private String[] tags =
  {
    ":PRE_VERSIONING",
    ":FILES_KNOW_PACKAGE",
    ":GCODE_SAVED_SEPARATELY",
    ":AUTO_GENERATED_GCODE",
    ":TEAMS_ADDED",
    ":DATA_MODEL_SPLIT",
    ":GRAPHICAL_REASONING_METHODS",
    ":NAMED_ROLES",
    ":NAMED_ROLES_AS_GCODE",
    ":NAMED_ROLES_AS_GCODE_FINAL",
    ":USE_FULL_PKG_PATH_IN_GCODE",
    ":HAS_READONLY_COMPONENTS",
    ":LATEST",
  };

  /**
   * Codes rise with later formats but skip numbers, so they are not positions in tags; for
   * example, FILES_KNOW_PACKAGE sits at index 1 and has code 32.
   */
  public static final int PRE_VERSIONING                 =  0;
  public static final int FILES_KNOW_PACKAGE             =  32;
  public static final int GCODE_SAVED_SEPARATELY         = 34;
  public static final int AUTO_GENERATED_GCODE           = 35;
  public static final int TEAMS_ADDED                    = 36;
  /**
   * Shares 36 with TEAMS_ADDED, so both tags carry the same code.
   */
  public static final int DATA_MODEL_SPLIT               = 36;

  // Graphical reasoning methods
  public static final int GRAPHICAL_REASONING_METHODS    = 38;

  // Named roles added
  public static final int NAMED_ROLES                    = 39;

  public static final int NAMED_ROLES_AS_GCODE           = 42;
  public static final int NAMED_ROLES_AS_GCODE_FINAL     = 44;
  public static final int USE_FULL_PKG_PATH_IN_GCODE     = 46;

  public static final int HAS_READONLY_COMPONENTS        = 52;
  /**
   * LATEST repeats the newest code, 52, so it must move whenever a newer version constant is
   * added.
   */
  public static final int LATEST                         = 52;
  
  static private int[] values = new int[]
  {
    PRE_VERSIONING,
    FILES_KNOW_PACKAGE,
    GCODE_SAVED_SEPARATELY,
    AUTO_GENERATED_GCODE,
    TEAMS_ADDED,
    DATA_MODEL_SPLIT,
    GRAPHICAL_REASONING_METHODS,
    NAMED_ROLES,
    NAMED_ROLES_AS_GCODE,
    NAMED_ROLES_AS_GCODE_FINAL,
    USE_FULL_PKG_PATH_IN_GCODE,
    HAS_READONLY_COMPONENTS,
    LATEST
  };
  static private String[] nameArray = new String[] 
  {
     null, null, null, null, null, null, null, null, null, null, null, null, null,
  };
  static private String[] iconArray =  new String[] 
  {
     null, null, null, null, null, null, null, null, null, null, null, null, null,
  };
  public BAPI_Version()
  {
    super("BAPI_Version", tags, values);
    names = nameArray; 
    icons = iconArray; 
  }
  /**
   * Single shared descriptor, built when the class loads.
   */
  public static final BAPI_Version info = new BAPI_Version();
}
