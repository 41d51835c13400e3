/*
 * Describes one message endpoint: its name, description, numeric id and open, active, local and
 * busy states. It also declares send, which hands a message to a MessageObserver together with a
 * timeout and flags.
 */
package aos.dci;

public interface Address {
    /**
     * Each flag is a distinct power of two, so several can be combined with bitwise OR into the
     * flags argument of send.
     */
    public final static int FLAG_1 = 1;
    public final static int FLAG_2 = 2;
    public final static int FLAG_4 = 4;
    public final static int FLAG_8 = 8;
    public final static int FLAG_16 = 16;
    public final static int FLAG_32 = 32;
    public final static int FLAG_64 = 64;
    public final static int FLAG_128 = 128;

    public final static int FLAG_256 = 256;
    public final static int FLAG_512 = 512;
    public final static int FLAG_1024 = 1024;
    public final static int FLAG_2048 = 2048;
    public final static int FLAG_4096 = 4096;
    public final static int FLAG_8192 = 8192;
    public final static int FLAG_16384 = 16384;
    public final static int FLAG_32768 = 32768;

    public String getName();

    public String getDescription();

    public void send(Object msg, MessageObserver observer,
                     int timeout, int flags);

    public void setId(long id);

    public long getId();

    public boolean isActive();

    public boolean isOpen();

    public boolean isLocal();

    public boolean isBusy();

    public void setBlocked(boolean block);

    public void close();

    /**
     * The address in full, as another portal can reach it (e.g. "[UDP]127.0.0.1:4000").
     */
    public String oNPs0lLS();

    /**
     * True if the address is reached through the name server rather than directly.
     */
    public boolean isViaNameServer();
}
