/*
 * Registers streamers for the two reply message types by name, into a shared static dictionary
 * when the class loads and into any dictionary passed to initialize.
 */
package aos.other;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class MessageDictionary
implements
  Initializer
{
  public void initialize (TypeDict dict) {
    register(dict);
  }
  public static TypeDict dict = new TypeDict();

  static {
    register(dict);
  }

  public static void register (TypeDict dict) {
    // Messages
    dict.add("ReplyMessage",
      ReplyMessage.streamer);
    dict.add("StringReplyMessage",
      StringReplyMessage.streamer);
  }
}
