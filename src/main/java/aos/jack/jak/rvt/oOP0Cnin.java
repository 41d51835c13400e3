package aos.jack.jak.rvt;

/**
 * A trace record of an inspected process: the id of the agent (oxMvnxOl) and of the element
 * (oPDrdIbu) it is about, its subtype (oooSuxOz, e.g. "post"), its target (oPvnc0Cn, empty for
 * none) and its own id (ovboLino).
 */
public class oOP0Cnin {
    public long oxMvnxOl;
    public long oPDrdIbu;
    public String oooSuxOz;
    public String oPvnc0Cn;
    public String ovboLino;
}
