package aos.jack.ed;

import aos.apib.Base;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;

/**
 * What LinkUtils asks of the two ends of a design link: whether an end is a reference rather than
 * a component, which object holds such a reference, and the loaded component a file stands for.
 */
class LinkManager {

  /**
   * Only BAPI_FileRef instances count as references; any other filename, and null, is treated as a
   * component end.
   */
  static boolean isReference(BAPI_Filename f) {
    return f instanceof BAPI_FileRef;
  }

  /** The object the reference names, which takes references made to it. */
  static Base getReferenceOwner(BAPI_Filename ref) {
    return EditorUtils.findLoadedFileObject(ref);
  }

  /** The loaded component for the file, or the file itself when none is loaded. */
  static BAPI_Filename resolveFile(ProjectInfo data, BAPI_Filename f) {
    Base b = EditorUtils.findLoadedFileObject(f);
    // Falls back to f when nothing is loaded for it or the loaded object is not a BAPI_Filename.
    return b instanceof BAPI_Filename ? (BAPI_Filename) b : f;
  }
}
