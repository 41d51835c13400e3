package aos.jack.ed;

import aos.jack.dicts.BAPI_Filename;

/**
 * Tells the documentation items of a design apart: they are plain files, so no references can
 * be read from them or made in them.
 */
public class DocumentationItems {
  /**
   * A null file or null type never counts as documentation, and the suffix match is
   * case-sensitive.
   */
  public static boolean isDocumentation(BAPI_Filename file) {
    return file != null && file.type != null && file.type.endsWith(".Documentation");
  }
}
