/*
 * A constant-pool entry that names a UTF-8 constant. The constructor reads the index, resolve
 * looks it up once, and writeBody writes the tag and the resolved constant's index, so resolve
 * must run before writeBody.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class NameConstant extends Constant
{
	public int                                  nameIndex;
    public Utf8Constant                             nameRef;
    public String                               name;

    public void resolve(Constant[] pool)
    {
        if (name != null)
            { return;
            }
        // The stored index is 1-based and the array 0-based, so index 1 reads pool[0].
        nameRef = (Utf8Constant) pool[nameIndex - 1];
        name    = nameRef.value;
    }

    public void writeBody(DataOutputStream out)
        throws Exception
    {
        writeTag(out);
        out.writeShort(nameRef.index);
    }

    public NameConstant(byte tag, DataInputStream in)
        throws Exception
    {
        super(tag);
        nameIndex = in.readUnsignedShort();
    }
}
