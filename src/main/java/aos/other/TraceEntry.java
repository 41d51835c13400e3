/*
 * Describes one trace node with a name prefix, title, kind and child list, and opens itself in a
 * trace design panel.
 */
package aos.other;

import java.util.Vector;

public class TraceEntry {

    public String prefix;
    public String title;
    public String source;
    public String description;
    public AnalystDesignView kind;
    public Vector children = new Vector();
    protected boolean visible = true;

    protected final String titlePrefix = DesignViewBase.resources
            .getStringProperty( "main.titleTrace.prefix.text" );

    public String getQualifiedName()
    {
        // A null prefix gives just the title; prefix p and title t give p:t.
        return ( ( prefix == null ) ? "" : prefix + ":" ) + title;
    }

    public void setVisible( boolean flag )
    {
        visible = flag;
    }
    
    public boolean isVisible()
    {
        return visible;
    }

    public String getDisplayTitle()
    {
        // Unlike getQualifiedName, a null prefix shows up literally as "[null]", and kind must be
        // set.
        return titlePrefix + ": " +
                           kind.name +" [" + prefix + "]";
    }

    public void open()
    {
        DesignViewBase pane = TraceDesignPanel.openPanel(this);
        // Does nothing unless the pane found for this entry is an TraceDesignPanel.
        if( pane instanceof TraceDesignPanel )
        {
            ( ( TraceDesignPanel ) pane ).clearTrace();
        }
    }
}
