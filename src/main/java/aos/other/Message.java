/*
 * Holds a received message for a port. The base class wraps one packet. MultiPacket stores
 * numbered fragments in an array and, once every slot is filled, joins their data into one cached
 * packet. Callers create it with any fragment, feed the rest to addFragment in any order, and poll
 * getPacket, which returns null until all fragments have arrived.
 */
package aos.other;

import aos.dci.Packet;

/**
 * A message carried in a single packet; MultiPacket reassembles a
 * message sent as several fragments.
 *
 */
public class Message
{
    protected PortManager.InetPortService port;
    protected Packet packet;

    public static class MultiPacket extends Message
    {
        private Packet[] fragments;
        private int received;
        private int size;

        private int fragmentCount;
        private boolean hasHeader = false;

        MultiPacket(PortManager.InetPortService port, Packet packet)
        {
            this.packet = null;
            this.port = port;
            int lastFragment = packet.getLastFragment();
            // The array is sized to the last index plus one, so a negative index, or
            // Integer.MAX_VALUE, whose plus one would overflow to a negative length, is refused.
            if (lastFragment < 0 || lastFragment == Integer.MAX_VALUE)
                throw new IllegalArgumentException(
                    "Invalid last fragment index: " + lastFragment);
            fragments = new Packet[lastFragment + 1];
            fragmentCount = lastFragment + 1;
            received = 0;
            size = 0;
            addFragment(packet);
        }

        public boolean hasHeader()
        {
            return hasHeader;
        }

        public int getFragmentCount()
        {
            return fragmentCount;
        }

        public Packet getPacket()
        {
            // Once assembled, the result is cached in the field, so later calls skip the copy.
            if (packet != null) return packet;

            if (received != fragmentCount) return null;

            byte[] fullMsg = new byte[size];
            int msgIndex = 0;

            for (int i = 0; i < fragmentCount; ++i)
            {
                Packet packet = fragments[i];

                java.lang.System.arraycopy(
                    packet.getData(),
                    0,
                    fullMsg,
                    msgIndex,
                    packet.getLength());
                msgIndex += packet.getLength();
            }

            // Here packet is the field again, since the loop's local of that name is out of scope.
            packet = new Packet(fullMsg, size);

            return packet;
        }

        public void addFragment(Packet packet)
        {
            int i = packet.getFragmentIndex();
            int s = packet.getLength();

            // Out-of-range indexes and repeats of a filled slot are ignored, which keeps received
            // equal to the count of distinct fragments; with three slots, index 3 is dropped.
            if (i < 0 || i >= fragmentCount || fragments[i] != null) return;
            if (s < 0 || s > Integer.MAX_VALUE - size) return;

            fragments[i] = packet;
            ++received;
            size += s;
            if (i == 0) hasHeader = true;
        }
    }

    Message()
    {
    }

    Message(PortManager.InetPortService port, Packet packet)
    {
        this.packet = packet;
        this.port = port;
    }

    public boolean hasHeader()
    {
        return true;
    }

    public int getFragmentCount()
    {
        return 1;
    }

    public Packet getPacket()
    {
        return packet;
    }

    public void addFragment(Packet packet)
    {
        System.err.println("addFragment() called on a single-packet message!");
        Thread.dumpStack();
    }
}
