/*
 * Implements UserDialogs by showing each message in an EditorUtils popup over the parent
 * component. Calls without details use the plain popups. Calls with details use the titled ones,
 * with any where text added as the first detail line.
 */
package aos.jack.ed;

import java.awt.Component;

/**
 *  A UserDialogs that shows messages through the EditorUtils popups.
 *  The where argument, if given, is prepended to the details.
 */
public class SwingUserDialogs implements UserDialogs {
    /**
     * Parent component for the EditorUtils popups.
     */
    final Component parent;
    public SwingUserDialogs(Component parent) {this.parent=parent;}

    public void info(String msg) {EditorUtils.showInfo(parent,msg);}
    public void info(String msg, String[] details) {EditorUtils.showTitledInfo(parent,msg,argsOnly(details));}
    public void info(String msg, String where, String[] details) {EditorUtils.showTitledInfo(parent,msg,prepend(where,details));}

    public void warning(String msg) {EditorUtils.showWarning(parent,msg);}
    public void warning(String msg, String[] details) {EditorUtils.showTitledWarning(parent,msg,argsOnly(details));}
    public void warning(String msg, String where, String[] details) {EditorUtils.showTitledWarning(parent,msg,prepend(where,details));}

    public void error(String msg) {EditorUtils.showError(parent,msg);}
    public void error(String msg, String[] details) {EditorUtils.showTitledError(parent,msg,argsOnly(details));}
    public void error(String msg, String where, String[] details) {EditorUtils.showTitledError(parent,msg,prepend(where,details));}

    /**
     * Messages are accepted at every level.
     */
    public boolean recordMessages(int level) {return true;}

    public String getWhere()
    {
        return null;
    }

    private String[] argsOnly(String[] details) {return prepend(null,details);}
    /**
     * A null what returns the given array itself. Otherwise a new array has what first, so ("W",
     * {"a","b"}) gives {"W","a","b"}. details must be non-null in that case.
     */
    private String[] prepend(String what,String[] details)
    {
        if(what==null) return details;
        String[] result=new String[details.length+1];
        result[0]=what;
        for(int i=0; i<details.length; i++) result[i+1]=details[i];
        return result;
    }
}
