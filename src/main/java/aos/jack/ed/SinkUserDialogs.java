/*
 * Implements UserDialogs by turning every info, warning and error call into one formatted text
 * block and passing it to the matching LogWindow method. Each overload funnels into the
 * three-argument formatMessage, with an empty details array and a null where filling the missing
 * arguments.
 */
package aos.jack.ed;

/**
 *  A UserDialogs that formats messages and passes them to a LogWindow.
 */
public class SinkUserDialogs implements UserDialogs {
    final LogWindow sink;

    public SinkUserDialogs(LogWindow sink) {this.sink=sink;}

    public void info(String msg) {sink.info(formatMessage(msg));}
    public void info(String msg, String[] details) {sink.info(formatMessage(msg,details));}
    public void info(String msg, String where, String[] details) {sink.info(formatMessage(msg,where,details));}

    public void warning(String msg) {sink.warning(formatMessage(msg));}
    public void warning(String msg, String[] details) {sink.warning(formatMessage(msg,details));}
    public void warning(String msg, String where, String[] details) {sink.warning(formatMessage(msg,where,details));}

    public void error(String msg) {sink.error(formatMessage(msg));}
    public void error(String msg, String[] details) {sink.error(formatMessage(msg,details));}
    public void error(String msg, String where, String[] details) {sink.error(formatMessage(msg,where,details));}


    /**
     * Messages are accepted at every level.
     */
    public boolean recordMessages(int level) {return true;}

    public String getWhere()
    {
        return null;
    }

    private String formatMessage(String msg)
    {
        return formatMessage(msg, new String[]{});
    }

    private String formatMessage(String msg, String[] details)
    {
        return formatMessage(msg, null, details);
    }

    /**
     * The message goes first on its own line, then the where text and each detail, each indented
     * eight spaces on its own line. For example, ("Bad", "F.jack", {"x"}) gives "Bad\n
     * F.jack\n        x\n". details must be non-null.
     */
    private String formatMessage(String msg, String where, String[] details)
    {
        StringBuffer rbuf = new StringBuffer();

        rbuf.append(msg);
        rbuf.append("\n");

        if (where != null)
        {
            rbuf.append("        ");
            rbuf.append(where);
            rbuf.append("\n");
        }

        for(int i=0; i<details.length; i++)
        {
            rbuf.append("        ");
            rbuf.append(details[i]);
            rbuf.append("\n");
        }

        return rbuf.toString();
    }

}
