package aos.other;

/**
 * A persistent store that Syncable objects move their state to and from.
 * No store is part of this code; these are the calls SecretEntry makes on one.
 */
interface Archive
{
    /**
     * Each call names the peer whose entry is written or read.
     */
    void writeEntry(Peer peer, long id);

    void writeValue(long value);

    long readId(Peer peer);

    VendorData readVendor(Peer peer, long id);
};
