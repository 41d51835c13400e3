/*
 * Holds a double constant whose tag the caller has already read; the constructor reads the
 * eight-byte value that follows, and writeBody writes the tag and then the value in that same
 * order.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class DoubleConstant extends Constant {
    @Override
    public boolean isWide() {
        return true;
    }

    //--- Variables
    //
    public double value;

    //--- Constructors
    //
    public DoubleConstant(byte tag, DataInputStream in) throws Exception {
        super(tag);
        value = in.readDouble();
    }

    //--- Persistence
    //
    @Override
    public void writeBody(DataOutputStream out) throws Exception {
        writeTag(out);
        out.writeDouble(value);
    }
}
