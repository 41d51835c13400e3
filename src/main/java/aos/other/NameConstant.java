package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class NameConstant extends Constant
{
	public int                                  nameIndex;
    public ouLSoLc0                             nameRef;
    public String                               name;

    /**
     * Once name is set, later calls return without touching the pool. nameIndex is 1-based: index
     * 1 reads pool[0].
     */
    public void resolve(Constant[] pool)
    {
        if (name != null)
            { return;
            }
        nameRef = (ouLSoLc0) pool[nameIndex - 1];
        name    = nameRef.ows0zMvO;
    }

    public void write(DataOutputStream out)
        throws Exception
    {
        oPss0Cnc(out);
        // This writes nameRef's field, not nameIndex, so resolve must run first.
        out.writeShort(nameRef.oxRNdcvp);
    }

    public NameConstant(byte tag, DataInputStream in)
        throws Exception
    {
        super(tag);
        nameIndex = in.readUnsignedShort();
    }
}
