package aos.jack.ed;

import aos.jack.util.JackConfig;
import aos.util.Properties;

//----------------------------------------------------------------------
public class Options {
  //
  // This class holds various options for the JDE.

public static boolean supportTracing = false;

public static void init() {
  // Make sure the configuration singleton exists.
  JackConfig.getInstance();
  // supportTracing stays false until init runs, and remains false when JDE.GenerateTracedPlans is
  // unset.
  supportTracing = Properties.
    getBooleanProperty("JDE.GenerateTracedPlans", false);
}

//----------------------------------------------------------------------
} // class Options
