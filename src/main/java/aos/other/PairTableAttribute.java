/*
 * Holds a class-file attribute body as an array of IndexRange start and end values, read from the
 * stream during construction and written back with a freshly computed length.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class PairTableAttribute extends Attribute
{
  public PairTableAttribute (DataInputStream stream,
			     Constant[] constants,
			     int nameIndex,
			     int attributeLength,
			     Utf8Constant nameConstant) throws Exception
  {
    super(nameIndex,attributeLength,nameConstant);

    // a u2 count followed by entries of two u2 values each
    int i = 0;
    int count = stream.readUnsignedShort();
    entries = new IndexRange[count];
    IndexRange ee = new IndexRange();
    for (i = 0; i < count; i++)
      {
        ee.start = stream.readUnsignedShort();
        ee.end = stream.readUnsignedShort();
        entries[i]  = ee;
        // A new IndexRange is made after each store, so no two entries share an object.
        ee = new IndexRange();
      }
  }

  public IndexRange[] entries;

  public void writeDefault(DataOutputStream stream) throws Exception
  {
    // Length counts only the body: 2 bytes for the count plus 4 per pair, so 3 pairs give 14; it
    // is set before write(stream) is called.
    length = 2 + entries.length * 4;
    write(stream);
    stream.writeShort(entries.length);
    for (int i = 0; i < entries.length; i++)
      {
        IndexRange e = entries[i];
        stream.writeShort(e.start);
        stream.writeShort(e.end);
      }

  }

}
