package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class DoubleConstant extends Constant {
    @Override
    public boolean isDoubleValue() {
        return true;
    }

    //--- Variables
    //
    public double value;

    //--- Constructors
    //
    public DoubleConstant(byte tag, DataInputStream in) throws Exception {
        super(tag);
        // The tag is already read by the caller. This reads the 8-byte big-endian double that
        // follows.
        value = in.readDouble();
    }

    //--- Persistence
    //
    @Override
    public void write(DataOutputStream out) throws Exception {
        // This call must precede the value, matching the order the constructor reads.
        oPss0Cnc(out);
        out.writeDouble(value);
    }
}
