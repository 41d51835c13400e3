package aos.dci;

import aos.apib.Base;
import aos.apib.BinaryInStream;
import aos.apib.BinaryOutStream;
import aos.other.Init__controlmsg;
import aos.other.MessageDictionary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 * The envelope of one datagram between portals: flags (Address.FLAG_*), message id, a reference
 * id, sequence number, time limit and the data carried. The flags say what it is: FLAG_1 a message that wants an acknowledgement, FLAG_4 an acknowledgement (it
 * carries the reply and the id of the message it answers), FLAG_128 a ping, FLAG_16384 report
 * failures of this message. The data is null, a String or a streamable object (aos.apib.Base),
 * sent in the binary object stream format; the types it is read as are those registered with
 * the stream types (the control messages, and the types of the process, e.g. the events its
 * agents declare).
 */
public class DatagramEnvelope {
    /** The stream types of the control messages and replies, registered as they load. */
    static final Object[] TYPES = {Init__controlmsg.dict, MessageDictionary.dict};

    public static final int REQUEST = Address.FLAG_1;
    public static final int ACK = Address.FLAG_4;

    protected int flags;
    protected long id;
    protected long ref;
    protected int seq;
    protected int timeout;
    protected Object data;

    /**
     * Set only for a received envelope. They are not part of the bytes sent.
     */
    protected InetAddress srcAddress;
    protected int srcPort;
    protected long sentTime;

    /**
     * seq and timeout start at 0.
     */
    public DatagramEnvelope(Object data, long id, long ref, int flags) {
        this.data = data;
        this.id = id;
        this.ref = ref;
        this.flags = flags;
    }

    /**
     * Reads the envelope from a received datagram; bytes after the data (padding) are ignored.
     */
    public DatagramEnvelope(DatagramPacket pack) throws IOException {
        srcAddress = pack.getAddress();
        srcPort = pack.getPort();
        // Only the received length is read, not the whole buffer.
        ByteArrayInputStream bin = new ByteArrayInputStream(pack.getData(), pack.getOffset(), pack.getLength());
        DataInputStream in = new DataInputStream(bin);
        // The order must match toBytes: int flags, long id, long ref, int seq, int timeout, then a
        // kind byte. That is 4+8+8+4+4+1 = 29 bytes before the data.
        flags = in.readInt();
        id = in.readLong();
        ref = in.readLong();
        seq = in.readInt();
        timeout = in.readInt();
        // A kind of 0, or one not known here, leaves data null.
        int kind = in.readByte();
        if (kind == 1)
            data = in.readUTF();
        else if (kind == 2)
            data = new BinaryInStream(bin, null).readObject();
    }

    /**
     * The bytes of the envelope, to be sent as one datagram.
     */
    public byte[] toBytes() {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bout);
            out.writeInt(flags);
            out.writeLong(id);
            out.writeLong(ref);
            out.writeInt(seq);
            out.writeInt(timeout);
            if (data == null)
                out.writeByte(0);
            else if (data instanceof String) {
                out.writeByte(1);
                // writeUTF takes at most 65535 encoded bytes. A longer text throws an IOException,
                // which is turned into IllegalArgumentException.
                out.writeUTF((String) data);
            } else {
                out.writeByte(2);
                // Flushed so the header bytes are in bout before the object stream writes to bout
                // directly.
                out.flush();
                // Data that is neither a String nor a Base throws ClassCastException, which is
                // reported below.
                if (!new BinaryOutStream(bout).writeObject((Base) data))
                    throw new IOException("cannot stream " + data);
            }
            out.flush();
            return bout.toByteArray();
        } catch (IOException | ClassCastException e) {
            throw new IllegalArgumentException("cannot send " + data + ": " + e);
        }
    }

    public boolean hasFlag(int flag) {
        // True if any bit of flag is set.
        return (flags & flag) != 0;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** The id; an acknowledgement or ping answer has the id of the message it answers. */
    public long getId() {
        return id;
    }

    public InetAddress getSourceAddress() {
        return srcAddress;
    }

    public int getSourcePort() {
        return srcPort;
    }

    /** The time limit in ms: 0 none, less than 0 no limit with growing resend intervals. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** When it was last sent. */
    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long t) {
        sentTime = t;
    }

    public int getSequence() {
        return seq;
    }

    public void dump(String what) {
        System.err.println(what + ": " + this);
    }

    public String toString() {
        return "[msg id=" + id + " flags=" + flags + " seq=" + seq + " data=" + data + "]";
    }
}
