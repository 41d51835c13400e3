package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class ExceptionTable extends Attribute {
    public oucs0ClD[]  entries;

    public ExceptionTable(DataInputStream data,
                   Constant[]      consts,
                   int             len,
                   int             nm_idx,
                   ouLSoLc0        nm) throws Exception {
        
        super(len, nm_idx, nm);

        // The table starts with an unsigned 16-bit count, followed by six unsigned 16-bit fields
        // per entry.
        int  n = data.readUnsignedShort(); 
        entries = new oucs0ClD[n];

        for (int i = 0; i < n; ++i) {
            oucs0ClD  entry = new oucs0ClD();
            entry.obwwwwDM = data.readUnsignedShort();
            entry.oxWOlSxO   = data.readUnsignedShort();
            entry.opMvpdil = data.readUnsignedShort();
            // Constant indexes in the stream count from 1 while the array counts from 0, so an
            // index of 0 throws here.
            entry.owxMLImP = (ouLSoLc0) consts[entry.opMvpdil-1];
            entry.oDMLSxRs = data.readUnsignedShort();
            entry.oouoDMwL = (ouLSoLc0) consts[entry.oDMLSxRs-1];
            entry.owxOCzML   = data.readUnsignedShort();
            entries[i] = entry;
        }
    }

    public void oDrdIP0l(DataOutputStream data) throws Exception {
        ocuoLino(data);
        data.writeShort(entries.length);
        for (int i = 0; i < entries.length; ++i) {
            oucs0ClD  entry = entries[i];
            data.writeShort(entry.obwwwwDM);    // start_pc
            data.writeShort(entry.oxWOlSxO);
            // Each constant is written back by its own stored index rather than the one read, so
            // the output follows any change to the constant's position.
            data.writeShort(entry.owxMLImP.oxRNdcvp);  // constant index
            data.writeShort(entry.oouoDMwL.oxRNdcvp);  // constant index
            data.writeShort(entry.owxOCzML);    // idx
        }
    }
    
}
