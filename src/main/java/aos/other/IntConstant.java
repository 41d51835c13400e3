package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class IntConstant extends Constant
{ public int value;

  /** Create an int constant from its tag, reading its value from the stream. */
  public IntConstant(byte tag,DataInputStream constant) throws Exception
  { super(tag);
    // The tag is already consumed by the caller; only the four-byte big-endian int follows.
    value = constant.readInt();
  }

  /**
   * The tag is written first by writeTag, then the value, matching the reading order.
   */
  public void writeBody(DataOutputStream out) throws Exception
  { writeTag(out);
    out.writeInt(value);
  }
}
