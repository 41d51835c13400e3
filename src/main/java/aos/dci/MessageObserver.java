package aos.dci;

/**
 * Callbacks describing the fate of a message passed to Address.send, plus a slot holding its
 * reply.
 */
public interface MessageObserver {
    public void begin(Object timeout, long id, int mytimeout);
    public void arrived(String handler);
    public void failed(String reason);
    public void status(String msg, int code);
    public void timeout();
    public void setReply(Object o);
    public Object getReply();
}
