package aos.util;

import aos.apib.Initializer;
import aos.apib.TypeDict;

/** Registers the default-value types with a TypeDict. */
public final class Init__defvalue implements Initializer {
  public void initialize(TypeDict d) {
    init(d);
  }

  /**
   * Filled by the static block when the class loads, so dict already holds both types on first
   * use.
   */
  public static TypeDict dict = new TypeDict();

  static {
    init(dict);
  }

  public static void init(TypeDict d) {
    d.add("DefValue", DefValue.streamer);
    d.add("DVString", DVString.streamer);
  }
}
