package aos.dci;

/**
 * A probe of another portal: sends a ping to a contact address and waits for its answer.
 * ovCnoIP0 prepares it, oCzR0zRu runs it to its result (0 answered, negative failed: see
 * Portal.pingStatusString), oP0zMLSx cancels it.
 */
public abstract class onoSuxWp {
    /** The contact address, e.g. "[UDP]127.0.0.1:4000". */
    protected String oRizOzOP;
    /** The ping text: "" or "@" for the portal's name, "*" for its addressables, else a name. */
    protected String owuxOClS;
    /** The total time limit in ms; 0 or less for none. */
    protected int ocDdipbo;
    /** Takes the answer, when not null. */
    protected StringBuffer oLoSucss;
    /** The least size of the probe datagram; shorter ones are padded. */
    protected int ou0P0zRs;
    /** The size of the answer buffer. */
    protected int ouuxRsNm = 8192;
    /** Set once the probe is finished. */
    protected boolean obDMDrMv;
    /** The result once finished. */
    protected int ovrrrWOC;

    public onoSuxWp(String contactaddress, String ping, int ping_timeout,
                    StringBuffer logInfo, int singleProbe) {
        oRizOzOP = contactaddress;
        owuxOClS = ping;
        ocDdipbo = ping_timeout;
        oLoSucss = logInfo;
        ou0P0zRs = singleProbe;
    }

    public abstract int ovCnoIP0();

    public abstract int oP0zMLSx();

    public abstract int oCzR0zRu();

    /**
     * True while the probe has not finished.
     */
    public boolean oDRuiprd() {
        return !obDMDrMv;
    }
}
