/*
 * Registers the streamers of five init types with a TypeDict under their short type names, filling
 * a shared static dictionary when the class loads and any dictionary passed to initialize.
 */
package aos.jack.sim.time;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class Init__base implements Initializer {

   public void initialize(TypeDict dict) {
      init(dict);
   }

   public static TypeDict dict = new TypeDict();

   static {
      init(dict);
   }

   public static void init(TypeDict dict) {
      dict.add("TimeDispatcherInit", TimeDispatcherInit.streamer);
      dict.add("TimeSourceInit", TimeSourceInit.streamer);
      dict.add("TimeConsoleInit", TimeConsoleInit.streamer);
      dict.add("TimeRelayInit", TimeRelayInit.streamer);
      dict.add("TimeFlowInit", TimeFlowInit.streamer);
   }

}
