/*
 * Registers the JSESettings streamer in the static dict at class initialization, and in any
 * dictionary passed to initialize.
 */
package aos.jack.sim.jse;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class Init__JSESettings implements Initializer {
    public void initialize(TypeDict dict) {
      addTypes(dict);
    }

  // Create the type dictionary
  public static TypeDict dict = new TypeDict();
  static {
    addTypes(dict);
  }
  public static void addTypes(TypeDict dict) {
    dict.add("JSESettings", aos.jack.sim.jse.JSESettings.streamer);
  }
}
