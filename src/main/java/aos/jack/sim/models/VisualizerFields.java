/*
 * Adds the visual name field to Controller and streams it through a static StreamerSupport
 * registered under the type name "Visualizer". The streamer's new_instance and new_array create
 * Visualizer objects, so the subclass is what gets built while this class holds the data. Field
 * number 0 is visual, 1 is the base-class data, and numbers above 1 go to the base streamer; setup
 * keeps a default instance that write and isDefault compare against.
 */
package aos.jack.sim.models;

import aos.apib.Base;

public class VisualizerFields extends Controller implements aos.apib.Base, java.io.Serializable
{ public static final VisualizerFields.__SS streamer = new VisualizerFields.__SS();

public String 	visual;
public aos.apib.StreamerSupport getStreamer() { return streamer; }
public int hashCode() { streamer.setup(); return aos.apib.Util.hashCode(this); }
public boolean equals(Object o) { if ((o instanceof aos.apib.Base) == false) return false; return aos.apib.Util.equals(this, (aos.apib.Base) o); }
/**
 * Prints only the visual field after the "Visualizer: " prefix; Controller's fields are left out.
 */
public String toString()
{ String line = "";
  line += "Visualizer: ";
  line += streamer.stringify_value(visual, this, ":visual");
  line += "";
  return( line );
}
/**
 * Returns before __init__VisualizerFields while StreamerSupport is uninitialized; that method sets
 * nothing anyway.
 */
public VisualizerFields() { streamer.setup(); getStreamer(); if( aos.apib.StreamerSupport.initialized == false ) return; __init__VisualizerFields(); }

void __init__VisualizerFields() { }
//---- streamer ------------------------------------------------------------
static class __SS extends aos.apib.StreamerSupport
{ VisualizerFields __def;
public Base getDefaultInstance() { return __def; }
  private String fn[] = {":visual" };
  private String dn[] = {":visual" };
  private boolean ftr[] = {false };
  private boolean fst[] = {false };
  private boolean fhd[] = {false };
  private int ft[] = {8 };
  private aos.apib.EnumInfo fe[] = {null };
  private String cm[] = {null };
  private aos.apib.StreamerSupport al[][] = {null };
  private String fsubt[] = {null };
  public __SS()
  { __type = "Visualizer";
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
  __def = (VisualizerFields) newInstance();
  setStreamedType(__def.getClass());
  baseclasses = findBaseStreamer(__def.getClass());
}

protected void init()
{ setup();
__def.__init__VisualizerFields();
}

public boolean isDummy() { return false; }
/**
 * Objects this streamer creates through new_instance are Visualizers, not plain VisualizerFields.
 */
public aos.apib.Base new_instance() { return new aos.jack.sim.models.Visualizer(); }
public aos.apib.Base [] new_array(int n) { return new aos.jack.sim.models.Visualizer[n]; }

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
  VisualizerFields fields = (VisualizerFields) object;
  switch( fldNum )
  {
    case 0:
      {
fields.visual = stream.getString (false); }
      break;
    case 1:
      {
        stream.readBaseClasses (object, this, 0);
      }
      break;
  default:
  // Numbers above 1 never reach this branch, so only negative numbers are rejected here.
  if( fldNum < 0 || fldNum > 1 )
    { stream.error("Reader for VisualizerFields: illegal field number:"+fldNum);
      return false;
    }
  }
return true;
}

public boolean write(aos.apib.OutStream stream, aos.apib.Base object)
{ VisualizerFields fields = (VisualizerFields) object;
  int fldNum = -1;
  while(( fldNum = stream.nextField (fldNum, this))>=0 )
  {
    switch( fldNum )
    {
      case 0:
        {
          // The default instance's visual is passed along with the object's value.
          stream.putString (fields.visual, fldNum, __def.visual, this);
        }
        break;
      case 1:
        {
          stream.writeBaseClasses (object, this);
        }
        break;
    default:
    // Any number other than 0 or 1 from nextField stops writing with an error and returns false.
    if( fldNum < 0 || fldNum > 1 )
    { stream.error("Writer for VisualizerFields: illegal field number:"+fldNum);
      return false;
    }
    }
  }
return true;
}

public boolean isDefault(aos.apib.Base object)
{ VisualizerFields fields = (VisualizerFields) object;
  // A null visual is default only when the default's visual is also null; equal strings count as
  // default.
  if( fields.visual != __def.visual )
  { if( fields.visual == null ) return false;
    if( __def.visual == null ) return false;
    if( fields.visual.equals(__def.visual) == false ) return false;
  }
  if( baseclasses != null && baseclasses.length == 1 )
    return baseclasses[0].isDefault(object);
  return true;
}

public void findNonApib(aos.apib.OutStream stream, aos.apib.Base object)
{ VisualizerFields fields = (VisualizerFields) object;
  // visual is a plain string, so only the base streamer, when exactly one is found, is asked to
  // check.
  if( baseclasses != null && baseclasses.length == 1 )
    baseclasses[0].findNonApib(stream, object);
}

}//end streamer class
}//end output class
