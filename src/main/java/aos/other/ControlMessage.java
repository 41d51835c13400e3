/*
 * A message that carries a sender name and a sender description and can be streamed through the
 * apib framework. The static nested __SS streamer registers itself under "ControlMessage" and
 * holds the field metadata, a default instance and the base-class streamers. Reading and writing
 * walk the field indices that the stream's nextField yields: index 0 and index 1 map to the two
 * strings, and index 2 maps to the base class. The constructors and hashCode call setup first, so
 * the default instance and the base streamers exist before they are used.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.dci.Message;

import java.io.Serializable;

public class ControlMessage extends Message implements Base,Serializable {
  public static final __SS streamer = new __SS();
  public String sender_name;
  public String sender_desc;
  public StreamerSupport getStreamer() { return streamer; }
  /**
   * Makes sure the shared streamer is set up before hashing. equals accepts any Base, not only a
   * ControlMessage, and leaves the comparison to Util.equals.
   */
  public int hashCode() { streamer.setup(); return Util.hashCode(this); }
  public boolean equals(Object o) { if (!(o instanceof Base)) return false; else return Util.equals(this,(Base)o); }
	public static short TIMEOUT = 8000;
	public static short PING_TIMEOUT = 5000;
	/**
	 * Unlike the no-argument constructor, this one never calls initInstance.
	 */
	public ControlMessage(String sender_name, String sender_desc) {
    streamer.setup();
		this.sender_name = sender_name;
		this.sender_desc = sender_desc;
	}
  public ControlMessage() {
    streamer.setup();
    getStreamer();
    // While the streamer framework is not yet initialized, initInstance is skipped and both
    // strings stay null.
    if (!StreamerSupport.initialized) return;
    initInstance();
  }

  void initInstance() {
  }

  static class __SS extends StreamerSupport {
    ControlMessage defaultInstance;
    public Base getDefaultInstance() { return defaultInstance; }
    private String[] fieldNames = { ":sender_name", ":sender_desc" };
    private String[] displayNames = { ":sender_name", ":sender_desc" };
    private boolean[] fieldTransient = new boolean[2];
    private boolean[] fieldStatic = new boolean[2];
    private boolean[] fieldHidden = new boolean[2];
    private int[] fieldTypes = { 8, 8 };
    private EnumInfo[] enumInfos = { null, null };
    private String[] fieldComments = { null, null };
    private StreamerSupport[][] allowed = { null, null };
    private String[] fieldSubtypes = { null, null };
    public Base new_instance() { return new ControlMessage(); }
    public Base[] new_array(int n) { return new ControlMessage[n]; }
    private boolean setupDone = false;
    protected void setup() {
      if (setupDone) return;
      // The flag is set before the default instance is built because the no-argument constructor
      // calls setup again, and this early return stops that re-entry from recursing.
      setupDone = true;
      defaultInstance = (ControlMessage)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }
    protected void init() {
      setup();
      defaultInstance.initInstance();
    }
    public boolean isDummy() {
      return false;
    }
    public boolean read(InStream s, Base b) {
      int i = -1;
      while ((i=s.nextField(i,this))>=0) {
        if (!readField(s,b,i)) return false;
      }
      return true;
    }
    public boolean readField(InStream s, Base b, int f) {
      // Indices above the count of own fields go to the base-class streamer, shifted down past the
      // two strings and the base-class slot: with two names, f=3 becomes 0. The value f=2 itself
      // is handled by the switch below.
      if (f>__field_names.length)
        return getBaseClassStreamer().readField(s,b,f-__field_names.length-1);
      ControlMessage d = (ControlMessage)b;
      switch (f) {
      case 0: /* sender_name */
      
        d.sender_name = s.getString(false);
        break;
      case 1: /* sender_desc */
      
        d.sender_desc = s.getString(false);
        break;
      case 2: /* baseclasses[0] */
      
        s.readBaseClasses(b,this,0);
        break;
      // Only negative numbers reach this error, because values above 2 were already passed to the
      // base class.
      default:  if (f < 0 || f > 2) {
                  s.error("Reader for ControlMessage: illegal field number:" + f);
                  return false;
                }
      }
      return true;
    }
    public boolean write(OutStream s, Base b) {
      ControlMessage d = (ControlMessage)b;
      int i = -1;
      while ((i=s.nextField(i,this))>=0) {
        switch (i) {
        case 0: /* sender_name */
            
          // The field index and the default instance's value are passed along with the current
          // value.
          s.putString(d.sender_name,0,defaultInstance.sender_name,this);
          break;
        case 1: /* sender_desc */
            
          s.putString(d.sender_desc,1,defaultInstance.sender_desc,this);
          break;
        case 2: /* baseclasses[0] */
          s.writeBaseClasses(b,this);
          break;
        // Writing has no forwarding to a base class, so any index outside 0..2 stops the write
        // with false.
        default: if (i < 0 || i > 2) {
                  s.error("Writer for ControlMessage: illegal field number:" + i);
                  return false;
                 }
        }
      }
      return true;
    }
    public boolean isDefault(Base b) {
      ControlMessage obj = (ControlMessage)b;
      
      // Identical references, including both null, count as equal. If only one side is null the
      // object is not default; otherwise String.equals decides. For example, the name "a" against
      // a default of null returns false.
      if (obj.sender_name != defaultInstance.sender_name) {
        if (obj.sender_name == null) return false;
        if (defaultInstance.sender_name == null) return false;
        if (!obj.sender_name.equals(defaultInstance.sender_name)) return false;
      }
      if (obj.sender_desc != defaultInstance.sender_desc) {
        if (obj.sender_desc == null) return false;
        if (defaultInstance.sender_desc == null) return false;
        if (!obj.sender_desc.equals(defaultInstance.sender_desc)) return false;
      }
      // Without exactly one base streamer the two strings decide alone; otherwise the base class
      // must also report default.
      if (baseclasses==null || baseclasses.length != 1) return true;
      return baseclasses[0].isDefault(b);
    }
    public void findNonApib(OutStream s, Base b) {
      ControlMessage d = (ControlMessage)b;
      // This only delegates to the single base streamer, and the class's own string fields add
      // nothing.
      if (baseclasses==null || baseclasses.length != 1) return;
      baseclasses[0].findNonApib(s,b);
    }
    public __SS() {
      __type = "ControlMessage";
      __icon = null;
      __comment = null;
      __field_names = fieldNames;
      __display_names = displayNames;
      __field_types = fieldTypes;
      __field_static = fieldStatic;
      __field_hidden = fieldHidden;
      __field_transient = fieldTransient;
      __field_subtypes = fieldSubtypes;
      __field_comments = fieldComments;
      __enuminfos = enumInfos;
      __allowed = allowed;

      // Registration happens when the static streamer field is built, that is, at class
      // initialization.
      register(__type,this);
    }
  }
}
