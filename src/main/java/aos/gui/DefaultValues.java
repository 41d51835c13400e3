/*
 * Holds an array of DefValue entries and streams it through a nested StreamerSupport, registered
 * under the type name when the static streamer is built. The streamer describes one field and
 * keeps a default instance for comparisons. hashCode and equals go through Util on that streamer.
 * Reading and writing walk field indices from nextField. Index 0 is values, index 1 covers base
 * classes, and higher indices are passed to the base class streamer.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.util.DefValue;

import java.io.Serializable;

public class DefaultValues implements Base, Serializable
{
  /**
   * May be null, and isDefault treats null and an empty array differently.
   */
  public DefValue[] values;

  public static final __SS streamer=new __SS();

  public StreamerSupport getStreamer() {return streamer;}

  /**
   * Setup runs first, so the streamer has its default instance before hashing.
   */
  public int hashCode() { streamer.setup(); return Util.hashCode(this); }
  public boolean equals(Object o) { 
    if (!(o instanceof Base)) return false; 
    return Util.equals(this,(Base)o);
  }
  /**
   * The result is the type name alone, whatever the contents.
   */
  public String toString() { return (""+"DefaultValues"); }

  public DefaultValues() { super();
    streamer.setup(); getStreamer(); if (!StreamerSupport.initialized) return;
    initDefaults();
  }
    /**
     * Empty here; init() calls it on the default instance.
     */
    void initDefaults() {}
    

  static class __SS extends StreamerSupport {
    // default instance
    DefaultValues defaultInstance=null;
    public Base getDefaultInstance()
	{return defaultInstance;}

    // the field names
    private String[] fieldNames={":values"};

    // the visible (printable) field names.  Usually the same as
    // fieldNames.
    private String[] displayNames={":values"};

    /**
     * Parallel per-field arrays, each with one entry, for values at index 0.
     */
    private boolean[] fieldTransient={false};
    private boolean[] fieldStatic={false};
    private boolean[] fieldHidden={false};

    // field types
    private int[] fieldTypes={10};
    
    private EnumInfo[] enumInfos={null};
    private String[] comments={null};
    private StreamerSupport[][] allowed={null};
    private String[] subtypes={"DefValue"};
    
    public __SS() {
	__type="DefaultValues";
	__icon=null;
	__comment=null;
	__field_names=fieldNames;
	__display_names=displayNames;
	__field_types=fieldTypes;
	__field_static=fieldStatic;
	__field_hidden=fieldHidden;
	__field_transient = fieldTransient;
	__field_subtypes=subtypes;
	__field_comments = comments;
	__enuminfos = enumInfos;
	__allowed = allowed;
	register(__type,this);
    }

    private boolean setupDone = false;
    /**
     * setupDone is set before newInstance. The nested DefaultValues constructor then calls setup,
     * which returns at once instead of recursing.
     */
    protected void setup() { if(setupDone) return; setupDone=true;
	defaultInstance=(DefaultValues)newInstance();
	setStreamedType(defaultInstance.getClass());
	baseclasses=findBaseStreamer(defaultInstance.getClass());
    }

    protected void init() { setup(); defaultInstance.initDefaults(); }
    public boolean isDummy() {return false;}
    public Base new_instance() {return new DefaultValues();}

    // vector support
    public Base[] new_array(int n) {return new DefaultValues[n];}
    
    public boolean read(InStream i,Base andIt) {
      int aboutTheField=-1;
      // Reads continue until nextField returns a negative index. The first field that fails aborts
      // the whole read.
      while((aboutTheField=i.nextField(aboutTheField,this))>=0) { 
          if (!readField(i,andIt,aboutTheField)) return false; 
      }
      return true;
    }

  public boolean readField(InStream inStream, Base base, int fieldNo) {
    // With one field, any index above 1 belongs to the base class, shifted by length+1. For
    // example, field 3 becomes base field 3-1-1=1.
    if (fieldNo>__field_names.length) {
      StreamerSupport streamer = getBaseClassStreamer();
      if (!streamer.readField(inStream, base, fieldNo-__field_names.length-1))
	return false;
      else
	return true;
    }
    DefaultValues baseInst = (DefaultValues)base;
    
    switch (fieldNo) {
          case 0: 
          baseInst.values = (DefValue[]) inStream.getAggregate(DefValue.streamer, __allowed[0]);
          break; 
    case 1:
        // read fields defined in this class first, then baseclasses
        inStream.readBaseClasses(base, this, 0);
        break;
      
    default: 
      // Indices above 1 are routed to the base class earlier, so only negative numbers reach this
      // error.
      if (fieldNo<0 || fieldNo>1)
        { inStream.error("Reader for DefaultValues: illegal field number:" + fieldNo);
          return false; }
    }
    return true;
  }

    public boolean write(OutStream o,Base andIt) {
	DefaultValues b=(DefaultValues)andIt;
	int aboutTheField=-1;
	while((aboutTheField=o.nextField(aboutTheField,this))>=0) {
switch (aboutTheField) { 
          case 0: 
          // The default instance's array is passed along with the value being written.
          o.putAggregate(b.values,aboutTheField,defaultInstance.values, this);
          break; 
          case 1: 
             o.writeBaseClasses(andIt, this);
             break; 
           default: 
            if (aboutTheField<0 || aboutTheField>1)
                { o.error("Writer for DefaultValues: illegal field number:" + aboutTheField);
                  return false; } 
         }
	}
	return true;
    }

    public boolean isDefault(Base base) {
      DefaultValues ro=(DefaultValues)base;
      
      // Distinct arrays count as default only when both are empty. If one side is null and the
      // other is not, the result is false. For example, a null default and an empty instance array
      // are not default. The shared base streamer decides last.
      if (ro.values != defaultInstance.values) {
        if (ro.values == null) return false;
        if (defaultInstance.values == null) return false;
        // distinct arrays only count as default when both are empty
        if (ro.values.length != 0) return false; 
        if (defaultInstance.values.length != 0) return false;
      }
      
      if (baseclasses!=null && baseclasses.length==1)
      return baseclasses[0].isDefault(base);
      
      return true;
    }
  public void findNonApib(OutStream o, Base andIt) {
      DefaultValues b=(DefaultValues)andIt;
      // Checks the array first, then the single base streamer if there is one.
      checkNonApibAgg(o,b.values);
      if (baseclasses!=null && baseclasses.length==1)
      baseclasses[0].findNonApib(o,andIt);
    }

  }// streamer
}
