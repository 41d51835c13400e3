/*
 * Reads and writes an attribute that holds a table of five-value entries, each stored as an
 * unsigned 16-bit number after a leading entry count. The constructor runs after the superclass
 * has taken the length and name. It resolves the second and fourth values of each entry to Utf8
 * constants. writeDefault calls the inherited write first, then emits the entries in the order
 * they were read.
 */
package aos.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class ExceptionTable extends Attribute {
    public ExceptionHandlerEntry[]  entries;

    public ExceptionTable(DataInputStream data,
                   Constant[]      consts,
                   int             len,
                   int             nm_idx,
                   Utf8Constant        nm) throws Exception {
        
        super(len, nm_idx, nm);

        int  n = data.readUnsignedShort(); 
        entries = new ExceptionHandlerEntry[n];

        for (int i = 0; i < n; ++i) {
            ExceptionHandlerEntry  entry = new ExceptionHandlerEntry();
            entry.startIndex = data.readUnsignedShort();
            entry.endIndex   = data.readUnsignedShort();
            entry.handlerIndex = data.readUnsignedShort();
            // consts is indexed one below the stored value, so a stored 1 maps to consts[0]. A
            // stored 0 gives index -1 and throws, and a constant that is not Utf8 throws
            // ClassCastException.
            entry.nameConstant = (Utf8Constant) consts[entry.handlerIndex-1];
            entry.flags = data.readUnsignedShort();
            entry.typeConstant = (Utf8Constant) consts[entry.flags-1];
            entry.count   = data.readUnsignedShort();
            entries[i] = entry;
        }
    }

    public void writeDefault(DataOutputStream data) throws Exception {
        write(data);
        data.writeShort(entries.length);
        for (int i = 0; i < entries.length; ++i) {
            ExceptionHandlerEntry  entry = entries[i];
            data.writeShort(entry.startIndex);    // start_pc
            data.writeShort(entry.endIndex);
            // The value written is the index held by the resolved constant, not the raw number
            // read, so pointing nameConstant or typeConstant at another constant changes the
            // output.
            data.writeShort(entry.nameConstant.index);  // constant index
            data.writeShort(entry.typeConstant.index);  // constant index
            data.writeShort(entry.count);    // idx
        }
    }
    
}
