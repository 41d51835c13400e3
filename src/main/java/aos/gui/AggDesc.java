package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamable aggregate description. Only memberAttrsName and proxy are streamed here. Label,
 * icons, drag and child settings come from NodeAttributes through the base-class streamer.
 */
public class AggDesc extends NodeAttributes  implements Base, Serializable {

  /** This is the StreamerSupport object associated with this class. */
  public static final __SS streamer = new __SS();
  public StreamerSupport getStreamer() { return streamer; }

  /**
   * Ensures the streamer's one-time setup has run before Util.hashCode uses it.
   */
  public int hashCode() {
    streamer.setup();
    return Util.hashCode(this);
  }
  public boolean equals(Object obj) {
    if(!(obj instanceof Base)) return false;
    else return Util.equals(this,(Base)obj);
  }

  /**
   * Constant text; field values are not shown.
   */
  public String toString() {
    String s="";
    s+="AggDesc";
    return s;
  }

  /**  the name of a particular MemberAttrs in a lookup table   **/ 
  public String memberAttrsName = null;
  /**  a class that implements interfaces for the aggregate   **/ 
  public String proxy = null;
  public AggDesc(){
    // post-initialization only runs once the streamers are initialized
    streamer.setup();
    getStreamer(); 
    // During streamer initialisation postInit is skipped. init() later runs it on the default
    // instance.
    if(StreamerSupport.initialized == false)
      return;
    postInit();
  }

  void postInit() {
  }    

  static class __SS extends StreamerSupport {
    AggDesc defaultInstance = null;
    public Base getDefaultInstance() { return defaultInstance; }
    /**
     * Parallel arrays: index 0 is memberAttrsName and 1 is proxy. Index 2, one past the end, is
     * the base-class slot in read and write. Keep all arrays the same length and order.
     */
    private String[] fieldNames = { ":memberAttrsName", ":proxy" };
	private String[] displayNames = { ":memberAttrsName", ":proxy" };
    private boolean[] fieldTransient = { false , false};
    private boolean[] fieldStatic = { false , false};
    private boolean[] fieldHidden = { false , false};
    private int[] fieldTypes = {0x00000008, 0x00000008};
	private EnumInfo[] enumInfos = { null , null};
    /**
     * Mirrors the field comments above, for display by the streamer.
     */
    private String[] fieldComments = {"the name of a particular MemberAttrs in a lookup table", "a class that implements interfaces for the aggregate", };
    private StreamerSupport[][] allowed = {   null   , null   , };
    private String[] fieldSubtypes = { null , null , };
	
    /** Simple constructor, calls StreamerSupport constructor.**/
    public __SS() {
      __type="AggDesc";
      __icon=null;
      __comment="A description of an aggregate used by JackDefAggHandler";
      __field_names=fieldNames;
      __display_names=displayNames;
      __field_types=fieldTypes;
      __field_static = fieldStatic;
      __field_hidden = fieldHidden;
      __field_transient = fieldTransient;
      __field_subtypes = fieldSubtypes;
      __field_comments = fieldComments;
      __enuminfos = enumInfos;
      __allowed=allowed;
      // Runs once, when the static streamer field is initialised.
      register(__type,this);
    }

    /** Set up this streamer once: create the default instance and find the
	streamers of its base classes. */
    private boolean setupDone=false;
    protected void setup() {
      if(setupDone == true)
        return;
      // The flag is set before newInstance. A constructor reached from there finds setup already
      // done and does not recurse.
      setupDone = true;
      defaultInstance = (AggDesc)newInstance(); 
      setStreamedType(defaultInstance.getClass());
      baseclasses=findBaseStreamer(defaultInstance.getClass());
    }

    /** called while being initialized **/
    protected void init() {
      setup();
      defaultInstance.postInit();
    }

    public boolean isDummy() { return false; }
    
    public Base new_instance() { return new AggDesc(); }
    public Base[] new_array(int size) { return new AggDesc[size]; }

    /** Read an instance of this class from the input stream 'strm', 
        @see readField
     */
    public boolean read(InStream strm, Base object) {
      int field = -1;
      // A negative field number ends the record. The first failing field aborts the read.
      while((field=strm.nextField(field,this)) >= 0) {
        if(readField(strm,object,field)== false)
          return false;
      }
      return true;
    }
    
    /** Read an instance of this class from the input stream at the specified field location
        This result of this method is undefined if the input stream field location does not
        correspond to something mentioned in this  streamer.
     */
    public boolean readField(InStream strm, Base object, int field) {
      if(field > __field_names.length){
	return getBaseClassStreamer().readField(strm,object,field-__field_names.length-1);
      }
      AggDesc obj=(AggDesc)object;
      
      /* dispatch to get the value of the field from the stream */
      switch(field) {
      case 0:
        obj.memberAttrsName= strm.getString(false); break;
      case 1:
        obj.proxy= strm.getString(false); break;
			// Base-class data, such as NodeAttributes fields, is read here.
			case 2:
			  strm.readBaseClasses(object,this,0);
			  break;
      default:
         // Numbers outside 0..2 are reported on the stream and fail the read.
         if(field < 0 || field > 2) {
           strm.error("Reader for AggDesc: illegal field number:"+field);
           return false;
         }
      }
      return true;
    }
    
    /** Write the object 'object' to this stream **/
    public boolean write(OutStream strm, Base object) {
      AggDesc obj=(AggDesc)object;
      int field = -1;
      while((field=strm.nextField(field,this)) >= 0) {
        // dispatch on location in field table.
        switch(field) {
        case 0:
          strm.putString(obj.memberAttrsName,field,defaultInstance.memberAttrsName,this); break;
        case 1:
          strm.putString(obj.proxy,field,defaultInstance.proxy,this); break;
			// Base-class data is written in the same slot it is read from.
			case 2:
			  strm.writeBaseClasses(object,this);
			  break;
        default:
          if(field < 0 || field > 2) {
            strm.error("Writer for AggDesc: illegal field number:"+field);
            return false;
          }
          break;
        }
      }
      return true;
    }
    /** return true if this instance equals the default instance **/
    public boolean isDefault(Base object) {
      AggDesc obj=(AggDesc)object;
      // Each field is compared null-safely: the same reference, including both null, counts as
      // default. Otherwise it is default only when both are non-null and equal.
      if(obj.memberAttrsName != defaultInstance.memberAttrsName){
        if(obj.memberAttrsName == null) return false;
        if(defaultInstance.memberAttrsName == null) return false;
        if(!obj.memberAttrsName.equals(defaultInstance.memberAttrsName)) return false;
      }
      if(obj.proxy != defaultInstance.proxy){
        if(obj.proxy == null) return false;
        if(defaultInstance.proxy == null) return false;
        if(!obj.proxy.equals(defaultInstance.proxy)) return false;
      }
			// With exactly one base class, that streamer decides. Otherwise only these two fields
			// count.
			if(baseclasses != null && baseclasses.length == 1){
				return baseclasses[0].isDefault(object);
			}
      return true;
    }
    /** Find any non-APIB classes that constitute this object type,
        delegating to the base class streamer.
    **/ 
    public void findNonApib(OutStream strm, Base object) {
      AggDesc obj=(AggDesc)object;
			// Own fields are Strings and add nothing, so only the base class is searched.
			if(baseclasses != null && baseclasses.length == 1){
				baseclasses[0].findNonApib(strm, object);
			}
    }
  }
}
