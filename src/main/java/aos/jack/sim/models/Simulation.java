/*
 * Holds the start-up description of a SimEngine agent (note, time dispatcher name and adapters)
 * and streams it through one shared static StreamerSupport. The streamer keeps a default instance,
 * built once by setup, whose values write passes along and isDefault compares against. read and
 * write walk the field numbers given by stream.nextField: 0 to 4 map to the own fields, 5 to the
 * base-class data, and larger numbers go to the base streamer. Constructors call setup first so
 * the default instance exists before any field is set.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.jack.sim.run.AgentInit;

public class Simulation extends AgentInit implements aos.apib.Base, java.io.Serializable
{ public static final Simulation.__SS streamer = new Simulation.__SS();

public String 	note;
public String 	time_dispatcher;
public Adapter 	adapters[];
public aos.apib.StreamerSupport getStreamer() { return streamer; }
public int hashCode() { streamer.setup(); return aos.apib.Util.hashCode(this); }
public boolean equals(Object o) { if ((o instanceof aos.apib.Base) == false) return false; return aos.apib.Util.equals(this, (aos.apib.Base) o); }

/**
 * While StreamerSupport is not yet initialized the constructor returns early, leaving agent_type
 * and name unset by this class.
 */
public Simulation() { streamer.setup(); getStreamer(); if( aos.apib.StreamerSupport.initialized == false ) return; __init__Simulation(); }

/**
 * Once init applies these values to __def, they are the defaults that write and isDefault compare
 * against.
 */
void __init__Simulation() { agent_type = "aos.jack.sim.models.SimEngine"; name = "sim engine"; }
//---- streamer ------------------------------------------------------------
static class __SS extends aos.apib.StreamerSupport
{ Simulation __def;
public Base getDefaultInstance() { return __def; }
  private String fn[] = {":name", ":agent_type", ":note", ":time_dispatcher", ":adapters" };
  private String dn[] = {":name", ":agent_type", ":note", ":time_dispatcher", ":adapters" };
  private boolean ftr[] = {false, false, false, false, false };
  private boolean fst[] = {false, false, false, false, false };
  private boolean fhd[] = {false, false, false, false, false };
  private int ft[] = {8, 8, 11, 8, 10 };
  private aos.apib.EnumInfo fe[] = {null, null, null, null, null };
  private String cm[] = {null, null, null, null, null };
  private aos.apib.StreamerSupport al[][] = {null, null, null, null, null };
  private String fsubt[] = {null, null, null, null, "Adapter" };
  public __SS()
  { __type = "Simulation";
    __icon = null;
    __comment = null;
    __field_names = fn;
    __display_names = dn;
    __field_types = ft;
    __field_static = fst;
    __field_hidden = fhd;
    __field_transient = ftr;
    __field_subtypes = fsubt;
    __field_comments = cm;
    __enuminfos = fe;
    __allowed = al;
    register(__type, this);
  }
private boolean setup_done = false;
protected void setup()
{ if( setup_done == true ) return; setup_done = true;
  __def = (Simulation) newInstance();
  setStreamedType(__def.getClass());
  baseclasses = findBaseStreamer(__def.getClass());
}

protected void init()
{ setup();
__def.__init__Simulation();
}

public boolean isDummy() { return false; }
public aos.apib.Base new_instance() { return new aos.jack.sim.models.Simulation(); }
public aos.apib.Base [] new_array(int n) { return new aos.jack.sim.models.Simulation[n]; }

public boolean read(aos.apib.InStream stream, aos.apib.Base object)
{ 
int fldNum = -1;
  while(( fldNum = stream.nextField (fldNum,this))>=0 )
    if( readField(stream, object, fldNum) == false ) return false;
  return true;
}

public boolean readField(aos.apib.InStream stream, aos.apib.Base object, int fldNum)
{ if( fldNum > __field_names.length )
    return getBaseClassStreamer().readField(stream, object, fldNum - (__field_names.length + 1)); 
  Simulation simulation = (Simulation) object;
  switch( fldNum )
  {
    case 0:
      {
simulation.name = stream.getString (false); }
      break;
    case 1:
      {
simulation.agent_type = stream.getString (false); }
      break;
    case 2:
      {
// Only note passes true to getString; the other string fields pass false.
simulation.note = stream.getString (true); }
      break;
    case 3:
      {
simulation.time_dispatcher = stream.getString (false); }
      break;
    case 4:
      {
// Adapters are read as an aggregate of Adapter objects using Adapter's streamer; __allowed[4] is
// null for this field.
simulation.adapters = (Adapter []) stream.getAggregate (Adapter.streamer, __allowed[4]); }
      break;
    case 5:
      {
        stream.readBaseClasses (object, this, 0);
      }
      break;
  default:
  // Only negative numbers reach this error, because the opening check routes numbers above 5 to
  // the base streamer.
  if( fldNum < 0 || fldNum > 5 )
    { stream.error("Reader for Simulation: illegal field number:"+fldNum);
      return false;
    }
  }
return true;
}

public boolean write(aos.apib.OutStream stream, aos.apib.Base object)
{ Simulation simulation = (Simulation) object;
  int fldNum = -1;
  while(( fldNum = stream.nextField (fldNum, this))>=0 )
  {
    switch( fldNum )
    {
      case 0:
        {
          // Each put call receives the default instance's value for the field next to the object's
          // value.
          stream.putString (simulation.name, fldNum, __def.name, this);
        }
        break;
      case 1:
        {
          stream.putString (simulation.agent_type, fldNum, __def.agent_type, this);
        }
        break;
      case 2:
        {
          stream.putString (simulation.note, fldNum, __def.note, this);
        }
        break;
      case 3:
        {
          stream.putString (simulation.time_dispatcher, fldNum, __def.time_dispatcher, this);
        }
        break;
      case 4:
        {
          stream.putAggregate (simulation.adapters, fldNum, __def.adapters, this);
        }
        break;
      case 5:
        {
          stream.writeBaseClasses (object, this);
        }
        break;
    default:
    // Unlike readField, write has no base-class shift, so any number from nextField outside 0 to 5
    // ends the write with an error.
    if( fldNum < 0 || fldNum > 5 )
    { stream.error("Writer for Simulation: illegal field number:"+fldNum);
      return false;
    }
    }
  }
return true;
}

public boolean isDefault(aos.apib.Base object)
{ Simulation simulation = (Simulation) object;
  // Each string counts as default when it is the same reference as the default's or equal to it;
  // null on only one side makes it non-default.
  if( simulation.name != __def.name )
  { if( simulation.name == null ) return false;
    if( __def.name == null ) return false;
    if( simulation.name.equals(__def.name) == false ) return false;
  }
  if( simulation.agent_type != __def.agent_type )
  { if( simulation.agent_type == null ) return false;
    if( __def.agent_type == null ) return false;
    if( simulation.agent_type.equals(__def.agent_type) == false ) return false;
  }
  if( simulation.note != __def.note )
  { if( simulation.note == null ) return false;
    if( __def.note == null ) return false;
    if( simulation.note.equals(__def.note) == false ) return false;
  }
  if( simulation.time_dispatcher != __def.time_dispatcher )
  { if( simulation.time_dispatcher == null ) return false;
    if( __def.time_dispatcher == null ) return false;
    if( simulation.time_dispatcher.equals(__def.time_dispatcher) == false ) return false;
  }
  if( simulation.adapters != __def.adapters )
  { if( simulation.adapters == null ) return false;
    if( __def.adapters == null ) return false;
    // Two different adapter arrays count as default only when both are non-null and empty, so a
    // one-element array against an empty default returns false.
    if( simulation.adapters.length != 0 ) return false;
    if( __def.adapters.length != 0 ) return false;
  }
  // Base-class defaults are checked only when exactly one base streamer was found; otherwise the
  // own fields alone decide.
  if( baseclasses != null && baseclasses.length == 1 )
    return baseclasses[0].isDefault(object);
  return true;
}

public void findNonApib(aos.apib.OutStream stream, aos.apib.Base object)
{ Simulation simulation = (Simulation) object;
  // Only adapters are passed to checkNonApibAgg; the string fields are not checked.
  checkNonApibAgg (stream, simulation.adapters);
  if( baseclasses != null && baseclasses.length == 1 )
    baseclasses[0].findNonApib(stream, object);
}

}//end streamer class
}//end output class
