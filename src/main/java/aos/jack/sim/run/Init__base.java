package aos.jack.sim.run;

import aos.apib.Initializer;
import aos.apib.TypeDict;

/**
 * Registers the streamers of the simulation loader's own types.
 */
public final class Init__base implements Initializer {
    public void initialize(TypeDict dict) {
      addTypes(dict);
    }

  // Create the type dictionary
  public static TypeDict dict = new TypeDict();
  static {
    addTypes(dict);
  }
  public static void addTypes(TypeDict dict) {
    dict.add("Folder", aos.jack.sim.run.Folder.streamer);
    dict.add("AgentInit", aos.jack.sim.run.AgentInit.streamer);
    dict.add("ScreenUpdaterInit", aos.jack.sim.run.ScreenUpdaterInit.streamer);
  }
}
