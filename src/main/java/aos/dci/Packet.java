package aos.dci;

/**
 * The bytes of one datagram as received. A message sent in one datagram is fragment 0 of 0.
 */
public class Packet {
    /**
     * Only the first length bytes hold the datagram; data may be longer.
     */
    protected byte[] data;
    protected int length;
    /**
     * Never set here, so they stay 0, as for a message sent in one datagram.
     */
    protected int fragmentIndex;
    protected int lastFragment;

    public Packet(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public int getFragmentIndex() {
        return fragmentIndex;
    }

    public int getLastFragment() {
        return lastFragment;
    }
}
