/*
 * Moves a peer's secret state through an Archive: storing writes the entry and the vendor's secret
 * for the id, loading reads the id and vendor back.
 */
package aos.other;

/**
 * Sync state for a secret.
 */
class SecretEntry implements Syncable
{
    Peer      peer;
    long      id;
    VendorData vendor;

    public void sync(Archive a, boolean store)
    {
        if (store) {
            a.writeEntry(peer, id);
            a.writeValue(vendor.secret(id));
        } else {
            id   = a.readId(peer);
            vendor = a.readVendor(peer, id);
            a.writeValue(id);
        }
    }

    SecretEntry(Peer peer) { this.peer = peer; }
};
