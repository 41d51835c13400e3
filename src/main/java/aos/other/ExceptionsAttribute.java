/*
 * Models the class-file Exceptions attribute. After the shared attribute header comes an unsigned
 * 16-bit count, then that many unsigned 16-bit constant-pool indices. The constructor reads this
 * layout and writeDefault writes it back in the same order.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A class representing the "Exceptions" attribute
 * type.
 */

class ExceptionsAttribute extends Attribute {

  /**
   * Raw constant-pool indices in file order; the constants array passed to the constructor is not
   * used to resolve them.
   */
  public int[] indices;

  public ExceptionsAttribute(DataInputStream s,
                      Constant[] constants,
                      int nameIndex, int length, Utf8Constant attrName) throws Exception {
    super(nameIndex, length, attrName);
    // now get the exception attributes
    int count = s.readUnsignedShort();
    indices = new int[count];
    for (int i=0; i<count; i++)
      indices[i] = s.readUnsignedShort();
  }

  public void writeDefault(DataOutputStream s) throws Exception {
    super.write(s);
    s.writeShort(indices.length);
    for (int i=0; i<indices.length; i++)
      s.writeShort(indices[i]);
  }

}
