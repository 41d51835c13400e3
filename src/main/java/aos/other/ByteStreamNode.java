/*
 * Subclass of MemberReference that only passes the opcode and stream on to its parent.
 */
package aos.other;

import java.io.DataInputStream;

class ByteStreamNode extends MemberReference {
    public ByteStreamNode(byte op, DataInputStream fromDecoder) throws Exception {
	super(op, fromDecoder);
    }
}
