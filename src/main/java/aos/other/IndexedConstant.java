package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * ConstantPool entry holding the index of another constant in the pool.
 */

class IndexedConstant extends Constant {
    public String text;
    public Utf8Constant ref;
    public int index;

    /**
     * The tag is handled by the superclass, and the index read here is an unsigned 16-bit value
     * from 0 to 65535.
     */
    public IndexedConstant(byte tag, DataInputStream data) throws Exception{
	super(tag);
        // index of the referenced constant
	index = data.readUnsignedShort();
    }

    public void resolve(Constant[] indexed) {
        text = Constant.getString(indexed,index);
        // The entry is taken at index-1, so stored indexes count from 1 and index 0 would throw.
        ref = (Utf8Constant) indexed[index-1];
    }
    public void writeBody(DataOutputStream output) throws Exception{
        writeTag(output);
        // The value held by ref is written, not the index read in. resolve must run first or ref
        // is null.
        output.writeShort(ref.index);
    }

}
