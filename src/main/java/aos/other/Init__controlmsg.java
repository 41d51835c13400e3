/*
 * Registers the streamers of the control message types under their type names. The static dict is
 * filled once when the class loads, and initialize adds the same entries to any dictionary passed
 * in.
 */
package aos.other;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class Init__controlmsg implements Initializer {
  public void initialize(TypeDict d) {
    addTypes(d);
  }
  public static TypeDict dict = new TypeDict();
  static { addTypes(dict); }
  public static void addTypes(TypeDict d) {
  d.add("ReplyString", ReplyString.STREAMER);
  d.add("ControlMessage", aos.other.ControlMessage.streamer);
  d.add("ReverseConnectMessage", aos.other.ReverseConnectMessage.ou0P0zR0);
  d.add("ConnectMessage", aos.other.ConnectMessage.streamer);
  d.add("NameServerQueryMessage", aos.other.NameServerQueryMessage.streamer);
  d.add("PingMessage", aos.other.PingMessage.streamer);
  d.add("PortalInfo", aos.other.PortalInfo.streamer);
  d.add("PortalInfoTable", aos.other.PortalInfoTable.streamer);
  }
}
