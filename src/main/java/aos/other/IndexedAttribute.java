/*
 * An attribute whose body is one unsigned 16-bit index, read after the superclass stores offset,
 * length and name, and written after the inherited write(o) output.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class IndexedAttribute extends Attribute {
	public int valueIndex;

	public IndexedAttribute(DataInputStream input, Constant[] pool, int offset, int length, Utf8Constant attribute) throws Exception {
		super(offset, length, attribute);

		valueIndex = input.readUnsignedShort();
	}
	public void writeDefault(DataOutputStream o) throws Exception {
		write(o);

		o.writeShort(valueIndex);
	}
}
