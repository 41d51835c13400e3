/*
 * Registers the AgentType and FieldData streamers in a TypeDict: the static dict when the class
 * initializes, and any dictionary passed to initialize.
 */
package aos.jack.sim.jse;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class Init__AgentType implements Initializer {
    public void initialize(TypeDict dict) {
      addTypes(dict);
    }

  // Create the type dictionary
  public static TypeDict dict = new TypeDict();
  static {
    addTypes(dict);
  }
  public static void addTypes(TypeDict dict) {
    dict.add("AgentType", aos.jack.sim.jse.AgentType.streamer);
    dict.add("FieldData", aos.jack.sim.jse.FieldData.streamer);
  }
}
