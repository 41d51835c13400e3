package aos.jack.sim.jse.rt;

import aos.apib.Initializer;
import aos.apib.TypeDict;

/**
 * Registers the ScenarioData, NameList and AppInfo streamers.
 */
public final class Init__ScenarioData implements Initializer {
    public void initialize(TypeDict dict) {
      addTypes(dict);
    }

  // Create the type dictionary
  public static TypeDict dict = new TypeDict();
  static {
    // Filled once, when this class loads.
    addTypes(dict);
  }
  public static void addTypes(TypeDict dict) {
    // Keys must match the __type each streamer registers under; the other scenario records appear
    // here too.
    dict.add("ScenarioData", aos.jack.sim.jse.rt.ScenarioData.streamer);
    dict.add("NameList", aos.jack.sim.jse.rt.NameList.streamer);
    dict.add("AppInfo", aos.jack.sim.jse.rt.AppInfo.streamer);
  }
}
