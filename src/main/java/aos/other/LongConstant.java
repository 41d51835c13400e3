/*
 * Holds a 64-bit value, read with readLong when constructed and written back as its tag followed
 * by the eight-byte value.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class LongConstant extends Constant {
public long value;
public void writeBody(DataOutputStream out) throws Exception {
writeTag(out);
out.writeLong(value);
}
public boolean isWide() { return true; }
public LongConstant(byte t,DataInputStream in) throws Exception {
super(t);
value = in.readLong();
}
}
