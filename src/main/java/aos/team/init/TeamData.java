package aos.team.init;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Streamable team structure map: the agent that fills a role of a team, and the next entry of
 * the map (or null).
 */
public class TeamData implements Base, Serializable {

  public String team;
  public String role;
  public String agent;
  public TeamData next;

  /**
   * Adds the entries of the map to a TeamManager table: team name to a Hashtable from role
   * names to a Vector of filler names.
   */
  public void install(Hashtable table) {
    // Walks the chain from this entry onward. A null next ends the map.
    for (TeamData d = this; d != null; d = d.next) {
      Hashtable roles = (Hashtable) table.get(d.team);
      // The first entry seen for a team makes its role table. Later entries of the same team add
      // to that table.
      if (roles == null) table.put(d.team, roles = new Hashtable());
      Vector fillers = (Vector) roles.get(d.role);
      if (fillers == null) roles.put(d.role, fillers = new Vector());
      // A filler listed twice for the same team and role appears once. Fillers keep the order in
      // which they first appear.
      if (!fillers.contains(d.agent)) fillers.addElement(d.agent);
    }
  }

  /**
   * One streamer serves every TeamData. It registers itself under "TeamData" when the class loads.
   */
  public static final __SS streamer = new __SS();


 public StreamerSupport getStreamer() {
    return streamer;
  }
    /**
     * setup() runs before hashing so the streamer has its default instance. It does the work only
     * on the first call.
     */
    public int hashCode() { streamer.setup(); return Util.hashCode( (Base) this); }
    public boolean equals(Object that) {
      return (that instanceof Base) ?
        Util.equals( (Base) this, (Base) that) : false;
    }

// Non- public interface
static class __SS extends StreamerSupport {

  TeamData defaultInstance = null;
  public Base getDefaultInstance() { return defaultInstance;};

   /**
    * All the arrays below are indexed by field number, in this order. readField and write use the
    * same numbers.
    */
   private String fieldNames[] = { ":team", ":role", ":agent", ":next" };
   private String displayNames[] = { ":team", ":role", ":agent", ":next" };
    private boolean transientFlags[] = new boolean[] { false, false, false, false };
    private boolean staticFlags[] = new boolean[] { false, false, false, false };
    private boolean hiddenFlags[] = new boolean[] { false, false, false, false };
     private int fieldTypes[] = new int[] {8, 8, 8, 9
 };
    private EnumInfo enumInfos[] = new EnumInfo[] {null, null, null, null
 };
    private String fieldComments[] = new String[] {null, null, null, null
 };
    private StreamerSupport allowed[][] = new StreamerSupport[][] {null, null, null, null
 };
    private String fieldSubtypes[] = new String[] {null, null, null, "TeamData"
 };

  public __SS() {

__type = "TeamData";
__icon = null;
__comment = null;
      __field_names = fieldNames;
      __display_names = displayNames;
      __field_types = fieldTypes;
      __field_static = staticFlags;
      __field_hidden = hiddenFlags;
      __field_transient = transientFlags;
      __field_subtypes = fieldSubtypes;
      __field_comments = fieldComments;
      __enuminfos = enumInfos;
      __allowed = allowed;


    register(__type, this);
  }

  private boolean setupDone = false;

protected void setup() {
  if (setupDone) return;
  // The flag is set before newInstance() because making the default instance runs the TeamData
  // constructor, which calls setup() again. Setting it first turns that inner call into an
  // immediate return.
  setupDone = true;
  defaultInstance = (TeamData) newInstance();
  setStreamedType(defaultInstance.getClass());
  baseclasses = findBaseStreamer(defaultInstance.getClass());
}
protected void init() {
  setup();
}
  public boolean isDummy() { return false; }

  public Base new_instance() { return new TeamData(); }
  public Base[] new_array(int size) { return new TeamData[size]; }

  public boolean read(InStream stream, Base obj) {
    int index = -1;
    // nextField() gives the next field number, or a negative one at the end. A field that fails to
    // read stops the whole read with false.
    while ( (index = stream.nextField(index, this)) >= 0) {
      if (!readField(stream, obj, index)) return false;
    }
    return true;
  }
  public boolean readField(InStream stream, Base object, int index) {
    // Numbers past the base marker belong to the base class. With 4 own fields, 4 is the marker
    // and 5 is base field 0 (5 - 4 - 1).
    if (index > __field_names.length) return getBaseClassStreamer()
      .readField(stream, object, index - __field_names.length - 1);

    TeamData obj = (TeamData) object;
    switch (index) {
      case 0: obj.team = stream.getString(false); break;
      case 1: obj.role = stream.getString(false); break;
      case 2: obj.agent = stream.getString(false); break;
      case 3: obj.next = (TeamData) stream.getObject(this.__allowed[3]); break;
      // One past the last own field: the base class part is read here.
      case 4: {
        // Base class should be next field...
        stream.readBaseClasses( obj, this, 0);
        break;
      }
      default: {
        // Numbers from 0 to 4 are skipped. Any other number reaching here is reported and fails
        // the read.
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Reader for TeamData: illegal field number:" +
          index);
        return false;
      }
    }
    return true;
  }
  public boolean write(OutStream stream, Base object) {
    TeamData obj = (TeamData) object;
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      switch (index) {
      // Each write passes the default instance's value of the same field along with the object's
      // value.
      case 0: stream.putString(obj.team, index, defaultInstance.team, this); break;
      case 1: stream.putString(obj.role, index, defaultInstance.role, this); break;
      case 2: stream.putString(obj.agent, index, defaultInstance.agent, this); break;
      case 3: stream.putObject(obj.next, index, defaultInstance.next, this); break;
        // Base class should be next field...
        case 4: {
        stream.writeBaseClasses( object, this);
        break;
      }
      default: {
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Writer for TeamData: illegal field number:" +
          index);
        return false;
      }
      }
    }
    return true;
  }
  public boolean isDefault(Base object) {
    TeamData obj = (TeamData) object;
    if (!same(obj.team, defaultInstance.team) || !same(obj.role, defaultInstance.role)
        || !same(obj.agent, defaultInstance.agent) || obj.next != defaultInstance.next) return false;
    // The base class part is checked only when there is exactly one base streamer.
    if (baseclasses != null && baseclasses.length == 1)
      return baseclasses[0].isDefault(object);
    return true;
  }
  static boolean same(String a, String b) {
    // Null-safe: two nulls count as the same, while one null and one string do not.
    return (a == null) ? b == null : a.equals(b);
  }
  public void findNonApib(OutStream os, Base object) {
    TeamData obj = (TeamData) object;
    // next is the only field that holds an object, so it is the only one checked.
    checkNonApibObj(os, obj.next);
    if (baseclasses != null && baseclasses.length == 1)
      baseclasses[0].findNonApib( os, object);
  }


}

public TeamData() {
  streamer.setup();
  getStreamer();
}

}
