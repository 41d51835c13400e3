/*
 * Registers the TeamManagerInit and TeamData streamers in a type dictionary: a shared static one
 * filled when the class loads, and any dictionary passed to initialize.
 */
package aos.jack.sim.team;

import aos.apib.Initializer;
import aos.apib.TypeDict;
import aos.team.init.TeamData;

public final class Init__base implements Initializer  {
// Register base objects in TypeDict
public void initialize(TypeDict dict) { init(dict); }
public static TypeDict dict = new TypeDict(); 
static { init(dict); } 
public static void init(TypeDict d) { 
       d.add("TeamManagerInit",TeamManagerInit.streamer);
       d.add("TeamData",TeamData.streamer);
}}
