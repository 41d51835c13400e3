/*
 * A control message carrying one string, name_request, that asks a Portal for an address; process
 * runs the lookup on the portal the message is delivered to. The nested __SS streamer describes
 * that single field to StreamerSupport through parallel per-field arrays and registers itself
 * under the type name. It reads, writes and default-checks instances field by field, handing field
 * numbers beyond its own to base-class streamers. The one static streamer must be set up, which
 * builds its default instance, before hashing or streaming; that is why the constructors and
 * hashCode call streamer.setup() first.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.dci.Address;
import aos.dci.Addressable;
import aos.dci.Portal;

import java.io.Serializable;

public class NameServerQueryMessage extends ControlMessage implements Base, Serializable {

// constructors

  public NameServerQueryMessage() {
    streamer.setup();
getStreamer();
// initialize runs only once StreamerSupport.initialized holds; before that, the instance is left
// without it.
if (!StreamerSupport.initialized) return;

    initialize();
  }

  public NameServerQueryMessage(String __sender, String __receiver
    , String name_request) {
    super(__sender, __receiver);
    msgfrom = __sender;
    msgto = __receiver;
streamer.setup();
    this.name_request = name_request;
  }

// find streamer

  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }

// end of find streamer

public int hashCode() {
    streamer.setup();
    // Setup runs first so the shared streamer and its default instance exist before Util.hashCode
    // is computed.
    return Util.hashCode(this);
  }

  public boolean equals(Object that_addr) {
    // Any object that is not a Base is unequal; otherwise the comparison is left to Util.equals.
    if (! (that_addr instanceof Base)) return false;
    return Util.equals(this, (Base) that_addr);
  }

  
  public Object process(Addressable a) {
  // The addressable must be a Portal, or the cast throws ClassCastException.
  Portal portal = (Portal) a;
  // A null or empty request asks the portal for its own answer instead of a lookup. Null is
  // returned whenever a lookup finds nothing, and "=>" when isViaNameServer holds for the found address.
  if (name_request == null || name_request.length() == 0)
    return portal.getOwnAddress();
  Address addr = portal.addressOf(name_request);
  if (addr == null)
    return null;
  if (addr.isViaNameServer())
    return "=>";
  // When the found address does not go via the name server, a second lookup with knownAddressOf
  // supplies the address whose oNPs0lLS value is returned.
  Address server = portal.knownAddressOf(name_request);
  if (server == null)
    return null;
  return server.oNPs0lLS();
  }
  
public java.lang.String name_request;  // whom the query is wanting an address for

// streamer implementation
  static class __SS extends StreamerSupport {

    /**
     * Each array holds one entry per declared field, with index 0 for name_request, so all of them
     * must keep the same length if a field is added.
     */
    private String[] fieldNames = {
        ":name_request"
        };
    
    private String[] displayNames = {
        ":name_request"
        };
     
    private boolean[] transientFlags = new boolean[1];
    private boolean[] staticFlags = new boolean[1];
    private boolean[] hiddenFlags = new boolean[1];
    
    private int[] fieldTypes = {
        8
        };
    private EnumInfo[] enumInfos = {
        null};
    private String[] fieldComments = {
        null};
    private StreamerSupport[][] allowed ={null};
    private String[] fieldSubtypes = {
        null};

    NameServerQueryMessage defaultInstance;

   public Base getDefaultInstance() {
     return defaultInstance;
   }

    public __SS() {
      
      __type = "NameServerQueryMessage";
      __icon = null;
      __comment = null;
      
      __field_names = fieldNames;
      __display_names = displayNames;
      __field_types = fieldTypes;
      __field_static = staticFlags;
      __field_hidden = hiddenFlags;
      __field_transient=transientFlags;
      __field_subtypes = fieldSubtypes;
      __field_comments = fieldComments;
      __enuminfos = enumInfos;
      __allowed = allowed;

      // Registering under __type lets the streaming framework find this streamer by the type name.
      register(__type, this);
    }

 private boolean setupDone = false;
  protected void setup() {
    if (setupDone) return;
    // setupDone is set before newInstance, so a constructor that calls streamer.setup() during
    // that creation returns at once instead of recursing.
    setupDone = true;
      defaultInstance = (NameServerQueryMessage) newInstance();
    setStreamedType((defaultInstance.getClass()));
    baseclasses =  findBaseStreamer(defaultInstance.getClass());
  }

    protected void init() {
    setup();
    defaultInstance.initialize();
  }

    public boolean isDummy() {
    return false;
  }
    public Base new_instance() {
      return new NameServerQueryMessage();
    }

    public Base [] new_array(int size) {
      return new NameServerQueryMessage[size];
    }

    public boolean read(InStream in, Base o) {
      int fieldNo=-1;
 
while (true) {
      // nextField gives the next field number to read, or a negative number at the end, which ends
      // the read with success. A field that fails to read stops the loop with false.
      fieldNo = in.nextField(fieldNo, this);
     if (fieldNo < 0) return true;

      if (readField(in, o, fieldNo)) {
      continue;
    }
 else { return false;
}
}
}

    
    public boolean readField(InStream in, Base o, int fieldNo) {
      // Numbers above this class's field count belong to the base class and are shifted down by
      // the count plus one: with one own field, field 3 becomes base field 1.
      if (fieldNo > __field_names.length) {
	return (getBaseClassStreamer().readField(in, o,
	  fieldNo - __field_names.length - 1));
      }
      NameServerQueryMessage obj = (NameServerQueryMessage ) o;
switch(fieldNo) {
    case 0:
 {
      obj.name_request = in.getString(false);
      break ;
    }
  case 1:
 {
      // Field 1, one past the last own field, reads the base-class part of the same object.
      in.readBaseClasses(o, this, 0);
      break ;
    }
 default:
 { if (fieldNo < 0 || fieldNo > 1) {
      in.error("Reader for NameServerQueryMessage: illegal field number:"+fieldNo);
      return false;
    } else {
      return true;
    }
 }
}
    return true;
}

    public boolean write(OutStream out, Base o) {
      NameServerQueryMessage obj = (NameServerQueryMessage) o;
      int fieldNo = -1;
while (true) {
      fieldNo = out.nextField(fieldNo, this);
     if (fieldNo < 0) return true;
switch(fieldNo) {
    case 0:
 {
      // The default instance's value is passed alongside the actual one.
      out.putString(obj.name_request, fieldNo, defaultInstance.name_request, this);
      break ;
    }
  case 1:
 {
      out.writeBaseClasses(o, this);
      break ;
    }
 default:
 { if (fieldNo < 0 || fieldNo > 1) {
      out.error("Writer for NameServerQueryMessage: illegal field number:"+fieldNo);
      return false;
    }

}
}
  }
    }

    public boolean isDefault(Base o) {
    NameServerQueryMessage obj = (NameServerQueryMessage) o;
 // Reference equality is tried first; after that a null on either side, or unequal text, means the
 // field is not at its default.
 if (obj.name_request != defaultInstance.name_request) {
            if (obj.name_request == null) return false;
            if (defaultInstance.name_request == null) return false;
            if (! obj.name_request.equals(defaultInstance.name_request)) return false;
          }
          // Without exactly one base streamer, the own field decides; otherwise the base part must
          // also be at its default.
          if (baseclasses == null || baseclasses.length != 1) return true;
          return baseclasses[0].isDefault(o);
    }

    public void findNonApib(OutStream out, Base o) {
      NameServerQueryMessage obj = (NameServerQueryMessage) o;
      // Only a single base streamer is searched; the own string field needs no such search.
      if (baseclasses == null || baseclasses.length != 1) return;
      baseclasses[0].findNonApib(out,o);
    }
 // end of streamer implementation

  }

    void initialize() {
    }
}
