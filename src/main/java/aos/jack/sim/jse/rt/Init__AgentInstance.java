package aos.jack.sim.jse.rt;

import aos.apib.Initializer;
import aos.apib.TypeDict;

/**
 * Registers the AgentInstance and FieldInstance streamers.
 */
public final class Init__AgentInstance implements Initializer {
    public void initialize(TypeDict dict) {
      addTypes(dict);
    }

  // Create the type dictionary
  public static TypeDict dict = new TypeDict();
  static {
    // The static dictionary is filled once, when this class loads.
    addTypes(dict);
  }
  public static void addTypes(TypeDict dict) {
    // These keys must match the __type each streamer registers under.
    dict.add("AgentInstance", aos.jack.sim.jse.rt.AgentInstance.streamer);
    dict.add("FieldInstance", aos.jack.sim.jse.rt.FieldInstance.streamer);
  }
}
