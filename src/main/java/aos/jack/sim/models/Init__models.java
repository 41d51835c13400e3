/*
 * Maps ten core type names to their streamers, filling a static dictionary when the class loads
 * and, through initialize, any dictionary supplied by a caller. Several names map to streamers
 * held by fields classes; for BaseState, ControllerFields and GetPropertyFields, reading the
 * streamer field builds it and registers it under that same name.
 */
package aos.jack.sim.models;

public final class Init__models implements aos.apib.Initializer {
  public  void initialize(aos.apib.TypeDict dict) { init(dict);  }
  public static aos.apib.TypeDict dict =  new aos.apib.TypeDict();
      static {   init(dict); }
     public static void init(aos.apib.TypeDict dict) {
       dict.add("Model",aos.jack.sim.models.ModelFields.streamer);
       dict.add("BaseState",aos.jack.sim.models.BaseState.streamer);
       dict.add("BaseProfile",aos.jack.sim.models.BaseProfile.streamer);
       dict.add("Controller",aos.jack.sim.models.ControllerFields.streamer);
       dict.add("GetProperty",aos.jack.sim.models.GetPropertyFields.streamer);
       dict.add("SetProperty",aos.jack.sim.models.SetPropertyFields.streamer);
       dict.add("JACKSimCommand",aos.jack.sim.models.JACKSimCommand.streamer);
       dict.add("JACKSimControl",aos.jack.sim.models.JACKSimControl.streamer);
       dict.add("Simulation",aos.jack.sim.models.Simulation.streamer);
       dict.add("Adapter",aos.jack.sim.models.AdapterFields.streamer);
     }
 }
