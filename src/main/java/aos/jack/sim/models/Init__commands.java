/*
 * Maps three command type names to their streamers, in a static dictionary filled at class load or
 * in one passed to initialize; each name is added by a separate call.
 */
package aos.jack.sim.models;

public final class Init__commands implements aos.apib.Initializer {
  public  void initialize(aos.apib.TypeDict dict) { init(dict);  }
  public static aos.apib.TypeDict dict =  new aos.apib.TypeDict();
      static {   init(dict); }
     public static void init(aos.apib.TypeDict dict) {
       dict.add("JACKSimSetHeading",aos.jack.sim.models.JACKSimSetHeading.streamer);
       dict.add("JACKSimSetAltitude",aos.jack.sim.models.JACKSimSetAltitude.streamer);
       dict.add("JACKSimSetSpeed",aos.jack.sim.models.JACKSimSetSpeed.streamer);
     }
 }
