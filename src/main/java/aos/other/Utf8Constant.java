/*
 * Holds one string constant. It is written by writeUTF after the tag and read by readUTF, both of
 * which use a two-byte length prefix; the string constructor uses tag 1.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class Utf8Constant extends Constant {

  public Utf8Constant(String value) {
    super((byte) 1);
    this.value = value;
  }

  public void writeBody(DataOutputStream s) throws Exception {
    super.writeTag(s);
    s.writeUTF(value);
  }

  public Utf8Constant(byte tag) throws Exception {
    super(tag);
  }

  public Utf8Constant(byte tag, DataInputStream s) throws Exception {
    super(tag);
    value = s.readUTF();
  }

  public String value;
  public int length;
}
