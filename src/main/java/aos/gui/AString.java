package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/** Just a String, not a StringBuffer, not a String[], just String. **/
public class AString implements Base, Serializable {

  /** This is the StreamerSupport object associated with this class. */
  public static final __SS streamer = new __SS();
  public StreamerSupport getStreamer() { return streamer; }

  /**
   * Makes sure the streamer's one-time setup has run before Util.hashCode is used.
   */
  public int hashCode() {
    streamer.setup();
    return Util.hashCode(this);
  }
  public boolean equals(Object obj) {
    // Non-Base objects are never equal. Base objects are compared by Util.
    if(!(obj instanceof Base)) return false;
    else return Util.equals(this,(Base)obj);
  }

  public String toString() {
    String s="";
    s+="";
    // The result is only the stringified val, with no type name or braces.
    s+= streamer.stringify_value(val,
                     this,
                     ":val");
    s+="";
    return s;
  }

  public String val = null;
  public AString(){
    // post-initialization only runs once the streamers are initialized
    streamer.setup();
    getStreamer(); 
    // While streamers are still initialising, postInit is skipped. The streamer's init() later
    // runs it on the default instance.
    if(StreamerSupport.initialized == false)
      return;
    postInit();
  }

  void postInit() {
  }    

  static class __SS extends StreamerSupport {
    AString defaultInstance = null;
    public Base getDefaultInstance() { return defaultInstance; }
    /**
     * Parallel arrays indexed by field number, where 0 is val. Every array must keep one entry per
     * field.
     */
    private String[] fieldNames = { ":val" };
	private String[] displayNames = { ":val" };
    private boolean[] fieldTransient = { false , };
    private boolean[] fieldStatic = { false , };
    private boolean[] fieldHidden = { false , };
    /**
     * Same type code AggDesc uses for its String fields.
     */
    private int[] fieldTypes = {0x00000008, };
	private EnumInfo[] enumInfos = { null , };
    private String[] fieldComments = {null, };
    private StreamerSupport[][] allowed = {   null   , };
    private String[] fieldSubtypes = { null , };
	
    /** Simple constructor, calls StreamerSupport constructor.**/
    public __SS() {
      __type="AString";
      __icon=null;
      __comment=null;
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
      // Registration runs once, when the static streamer field is initialised.
      register(__type,this);
    }

    /** Set up this streamer once: create the default instance and find the
	streamers of its base classes. */
    private boolean setupDone=false;
    protected void setup() {
      if(setupDone == true)
        return;
      // The flag is set before newInstance. If that constructs an AString, its constructor's
      // setup() call returns at once instead of recursing.
      setupDone = true;
      defaultInstance = (AString)newInstance(); 
      setStreamedType(defaultInstance.getClass());
      baseclasses=findBaseStreamer(defaultInstance.getClass());
    }

    /** called while being initialized **/
    protected void init() {
      setup();
      defaultInstance.postInit();
    }

    public boolean isDummy() { return false; }
    
    public Base new_instance() { return new AString(); }
    public Base[] new_array(int size) { return new AString[size]; }

    /** Read an instance of this class from the input stream 'strm', 
        @see readField
     */
    public boolean read(InStream strm, Base object) {
      int field = -1;
      // nextField returns the next field number, or a negative value at the end. Reading stops at
      // the first field that fails.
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
      AString obj=(AString)object;
      
      /* dispatch to get the value of the field from the stream */
      switch(field) {
      case 0:
        obj.val= strm.getString(false); break;
			// The number just past the own fields is the base-class slot.
			case 1:
			  strm.readBaseClasses(object,this,0);
			  break;
      default:
         if(field < 0 || field > 1) {
           strm.error("Reader for AString: illegal field number:"+field);
           return false;
         }
      }
      return true;
    }
    
    /** Write the object 'object' to this stream **/
    public boolean write(OutStream strm, Base object) {
      AString obj=(AString)object;
      int field = -1;
      while((field=strm.nextField(field,this)) >= 0) {
        // dispatch on location in field table.
        switch(field) {
        case 0:
          strm.putString(obj.val,field,defaultInstance.val,this); break;
			case 1:
			  strm.writeBaseClasses(object,this);
			  break;
        default:
          if(field < 0 || field > 1) {
            strm.error("Writer for AString: illegal field number:"+field);
            return false;
          }
          break;
        }
      }
      return true;
    }
    /** return true if this instance equals the default instance **/
    public boolean isDefault(Base object) {
      AString obj=(AString)object;
      // The reference test covers both-null and the same instance. Otherwise val is default only
      // when both values are non-null and equal.
      if(obj.val != defaultInstance.val){
        if(obj.val == null) return false;
        if(defaultInstance.val == null) return false;
        if(!obj.val.equals(defaultInstance.val)) return false;
      }
			// With exactly one base class, that streamer has the final say. Otherwise val alone
			// decides.
			if(baseclasses != null && baseclasses.length == 1){
				return baseclasses[0].isDefault(object);
			}
      return true;
    }
    /** Find any non-APIB classes that constitute this object type,
        delegating to the base class streamer.
    **/ 
    public void findNonApib(OutStream strm, Base object) {
      AString obj=(AString)object;
			if(baseclasses != null && baseclasses.length == 1){
				baseclasses[0].findNonApib(strm, object);
			}
    }
  }
}
