/*
 * Maps the adapter type name to its streamer, either in a static dictionary filled at class load
 * or in any dictionary passed to initialize.
 */
package aos.jack.sim.models;

public final class Init__adapters implements aos.apib.Initializer {
  public  void initialize(aos.apib.TypeDict dict) { init(dict);  }
  public static aos.apib.TypeDict dict =  new aos.apib.TypeDict();
      static {   init(dict); }
     public static void init(aos.apib.TypeDict dict) {
       dict.add("LoopBackAdapter",aos.jack.sim.models.LoopBackAdapterFields.streamer);
     }
 }
