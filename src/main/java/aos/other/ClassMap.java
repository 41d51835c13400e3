package aos.other;

import java.util.Hashtable;

/**
 * A table mapping encoded class names to runtime class names.
 */
class ClassMap implements oCRuoLin {

  Object [] values;
  private Hashtable table = new Hashtable();
  private long timestamp = System.currentTimeMillis();


  ClassMap(String licenceKey) {
    LicensedItem licence = new LicensedItem
      ("aos/licence/classmap.data", licenceKey, this);
  }

  /**
   * When the licence check fails the default empty table and construction time stay in use.
   */
  public boolean orOlLSux(Object data, boolean licenceOk) {
    if (!licenceOk) return true;
    Object[] stuff = (Object[])data;
    Hashtable newtab = (Hashtable)stuff[0];
    table = newtab;
    timestamp = ((Long) stuff[1]).longValue();
    return true;
  }


  /**
   * Look up the runtime name for a class name.
   */
  String lookup(String name) {
    // encode the name
    name = LicenceChecker.passThrough(name, timestamp);
    // then map to the runtime name
    String ret = (String) table.get(name);
    if (ret == null)
      return name;
    else
      return ret;
  }

  /**
   * Construct name to look up.
   */
  String encode(String name) {
      // Same encoding lookup uses, with the current timestamp.
      return LicenceChecker.passThrough(name, timestamp);
  }

}
