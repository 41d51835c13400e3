/*
 * Maps three controller type names to the streamers of their fields classes, both in the static
 * dictionary filled at class load and in any dictionary given to initialize.
 */
package aos.jack.sim.models;

public final class Init__controllers implements aos.apib.Initializer {
  public  void initialize(aos.apib.TypeDict dict) { init(dict);  }
  public static aos.apib.TypeDict dict =  new aos.apib.TypeDict();
      static {   init(dict); }
     public static void init(aos.apib.TypeDict dict) {
       dict.add("AgentController",aos.jack.sim.models.AgentControllerFields.streamer);
       dict.add("Visualizer",aos.jack.sim.models.VisualizerFields.streamer);
       dict.add("Mover",aos.jack.sim.models.MoverFields.streamer);
     }
 }
