package aos.other;

class JuliaInstance extends Julia implements oOWOzMDr
{

    /**
     * A null node moves key into the shared static and clears key; otherwise the shared value is
     * cleared and the node handles the rest.
     */
    public void oCR0PssN(ouDWnilD node, boolean flag)
    {
        if (node == null) {
            ocucssNd.ovCnoDWn.oDbuizWn = key;
            key = 0L;
            return;
        }
        ocucssNd.ovCnoDWn.oDbuizWn = 0L;
        node.ompdSoIb();
    }

}
