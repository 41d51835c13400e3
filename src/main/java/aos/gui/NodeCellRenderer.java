/*
 * Renders each DefaultTree row as a panel holding a node icon, an optional status icon and a text
 * panel with a label and a value. The first construction reads fonts, colors and icons from system
 * properties whose names start with the application prefix. It stores them in static fields shared
 * by every instance and falls back to built-in defaults. getTreeCellRendererComponent fills the
 * child labels and computes rowHeight and baselineOffset for one node. doLayout,
 * TextPanel.doLayout and paint then read those fields, so the render call must come before layout
 * and painting of that node.
 */
package aos.gui;

import aos.swing.util.IconCache;
import aos.util.PropertyResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
* Implements a cell renderer for nodes in a DefaultTree.
*/
public class NodeCellRenderer extends JPanel implements TreeCellRenderer {

    /**
     * Fixed preferred height of every row, and the upper cap applied to the computed rowHeight.
     */
    public static final int ROW_HEIGHT = 19;
    /**
     * Width of the column reserved for the node icon; the status column and the text panel start
     * after it.
     */
    public static final int ICON_WIDTH = 22;
    /**
     * Width of the status icon column, added only when the node supplies a status icon.
     */
    public static final int ICON2_WIDTH = 12;

    protected static ImageIcon closedIcon;
    protected static ImageIcon openedIcon;
    protected static ImageIcon leafIcon;

    /**
     * SBGColorD is the selection background and SBGColorB the selected-and-focused background;
     * setup makes them equal. ROColor is the foreground for nodes with a read-only ancestor.
     */
    public static Color
        SBGColorD           = null,
        SBGColorB           = null,
        selectedForeground  = null,
        defaultBackground   = null,
        defaultForeground   = null,
        ROColor             = null;

    /**
     * nullFont is used only when a node has no value, to mark the placeholder text.
     */
    protected static Font
        labelFont           = null,
        nullFont            = null,
        valueFont           = null;

    // value fonts derived (bold) from node-supplied label fonts
    protected static Hashtable derivedFonts = new Hashtable ();

    /**
     * The cell.null.label key supplies the placeholder for missing values, falling back to "empty"
     * when the key is absent.
     */
    public static PropertyResources resources = new PropertyResources ( "CellRenderer-i18n" );
    protected static final String nullLabelText = resources.getStringProperty( "cell.null.label", "empty" );

    // application prefix for property lookups; set on first construction
    static String application = null;

    // ===== member data ======================================================
    Color fg = null;
    Color bg = null;
    Font currentLabelFont;
    Font currentValueFont;
    Font cachedFont = null;
    String labelText = null;
    String valueText = null;

    // components
    JLabel iconLabel, statusLabel;
    TextPanel textPanel;
    JLabel labelComponent, valueLabel;

    boolean selected = false;
    boolean focused = false;
    /**
     * Recomputed on each render call and read by TextPanel for its height and for centring its
     * labels.
     */
    short rowHeight = 0;                // pixels: font-height + 1
    /**
     * Set from the value label's extra height so the value text lines up with the label text.
     */
    short   baselineOffset = 0;           // vertical shift of the value label

    /**
     * Builds a name such as "SansSerif-bold-12", or "SansSerif-12" for a plain font, because the
     * style part is then empty. The result is written back into system properties, so the stored
     * value names the font actually in use.
     */
    public static String fontName (Font font) {
        int style = font.getStyle ();
        String styleString = "";
        switch (style) {
        case Font.PLAIN:
            break;
        case Font.BOLD:
            styleString = "bold-";
            break;
        case Font.ITALIC:
            styleString = "italic-";
            break;
        // 3 is Font.BOLD | Font.ITALIC.
        case 3:                     // Font.BOLDITALIC doesn't exist -_-_-_-_
            styleString = "bolditalic-";
            break;
        }
        return font.getName () + "-" + styleString + font.getSize ();
    }

    // ===== contructor =======================================================

    public NodeCellRenderer ( DefaultTree defaultTree ) {

        // setup component members
        setLayout ( null );
        // A null layout means children are positioned only by the doLayout overrides below.
        add ( iconLabel = new JLabel () );
        add ( statusLabel = new JLabel () );
        add ( textPanel = new TextPanel () );
        textPanel.setLayout ( null );
        textPanel.add ( labelComponent = new JLabel () );
        textPanel.add ( valueLabel = new JLabel () );

        // get colors and fonts

        if ( application == null ) {

            // Guarded by application being null, so the static setup runs on the first
            // construction and is skipped afterwards unless MainFrame.application is itself null.
            application = MainFrame.application;

            // Any exception ends the setup silently, leaving the remaining statics at whatever
            // they held. The setup is not retried, because application is already set.
            try {

                labelFont = FontUtils.getFont ( application + "DefaultTree.LabelFont" );

                if ( labelFont == null ) {
                    labelFont = new Font ( "SansSerif", 0, 12 );
                    System.getProperties ().setProperty ( application + "DefaultTree.LabelFont", fontName ( labelFont ) );
                }

                valueFont = FontUtils.getFont ( application + "DefaultTree.ValueFont" );

                if ( valueFont == null ) {
                    valueFont = labelFont;
                    // The default value font is the label font made bold, e.g. SansSerif-12
                    // becomes SansSerif-bold-12.
                    valueFont = new Font (
                                 valueFont.getName (),
                                 valueFont.getStyle () | Font.BOLD,
                                 valueFont.getSize ()
                             );
                    System.getProperties ().setProperty (
                                            application + "DefaultTree.ValueFont",
                                            fontName ( valueFont )
                                        );
                }

                // Adds italic to the value font, e.g. SansSerif-bold-12 becomes
                // SansSerif-bolditalic-12.
                nullFont = new Font (
                                valueFont.getName (),
                                valueFont.getStyle () | Font.ITALIC,
                                valueFont.getSize ()
                            );

                defaultBackground = UIManager.getColor ( "Tree.textBackground" );
                // Color.getColor returns the given default when the property is missing or not a
                // decodable integer, so the property only overrides the UIManager colour.
                defaultBackground = Color.getColor ( application + "DefaultTree.BGColor", defaultBackground );
                defaultForeground = UIManager.getColor ( "Tree.textForeground" );
                defaultForeground = Color.getColor ( application + "DefaultTree.FGColor", defaultForeground );
                SBGColorD = Color.getColor ( application + "DefaultTree.SBGColor", SBGColorD );
                selectedForeground = UIManager.getColor ( "Tree.selectionForeground" );
                selectedForeground = Color.getColor ( application + "DefaultTree.SFGColor", selectedForeground );
                ROColor = Color.getColor ( application + "DefaultTree.ROColor", Color.blue );

                // The tree itself gets the same colours, so gaps around cells match the cell
                // background.
                defaultTree.setBackground ( defaultBackground );
                defaultTree.setForeground ( defaultForeground );
                if ( SBGColorD == null )
                    SBGColorD = new Color ( 170, 160, 215 );
                SBGColorB = SBGColorD;

                closedIcon = IconCache.findIcon ( application + "DefaultTree.ClosedIcon" );
                openedIcon = IconCache.findIcon ( application + "DefaultTree.OpenedIcon" );
                leafIcon = IconCache.findIcon ( application + "DefaultTree.LeafIcon" );

                // Icons not found under the property names are loaded from the bundled gif files.
                if ( closedIcon == null )
                    closedIcon = MainFrame.loadIcon ( "ndfl_closed.gif" );
                if ( openedIcon == null )
                    openedIcon = MainFrame.loadIcon ( "ndfl_open.gif" );
                if ( leafIcon == null )
                    leafIcon = MainFrame.loadIcon ( "ndfl_leaf.gif" );

            } catch ( Exception ex ) { }
        }
    }

    // ===== interface ========================================================

    public Component getTreeCellRendererComponent (
        JTree tree,
        Object value,
        boolean selected,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus
    ) {

        // cast node, set icon
        DefaultNode node = ( DefaultNode ) value;
        // The read-only ancestor's data is cast to CanBeReadOnly, so that data must implement it.
        DefaultNode root = node.findReadOnlyParent ();
        CanBeReadOnly cbro = root == null ? null : ( CanBeReadOnly ) root.getData ();

        // An expanded node prefers its openIcon. Collapsed inner nodes and leaves both prefer
        // node.icon but fall back to the closed or leaf icon respectively.
        if ( expanded )
            iconLabel.setIcon ( node.openIcon == null ? openedIcon : node.openIcon );
        else if ( !leaf )
            iconLabel.setIcon ( node.icon == null ? closedIcon : node.icon );
        else
            iconLabel.setIcon ( node.icon == null ? leafIcon : node.icon );

        if ( node.cellInfo != null ) {
            ImageIcon statusIcon = IconCache.findIcon ( node.cellInfo.getStatusIcon () );
            statusLabel.setIcon ( statusIcon );
        } else {
            statusLabel.setIcon ( null );
        }

        // get cell colors
        this.selected = selected;
        this.focused = hasFocus;
        Font font = null;        
        // Uses hasFocus through this.focused, just assigned: selected and focused gives SBGColorB,
        // selected alone gives SBGColorD, otherwise defaultBackground.
        Color bg = selected && focused ? SBGColorB : selected ? SBGColorD : defaultBackground;
        Color fg = selected ? selectedForeground : defaultForeground;

        // Cleared so values from the previously rendered row cannot carry over into this one.
        labelText = null;
        valueText = null;
        this.fg = null;
        this.bg = null;

        // Order matters: a modified node's red overrides the read-only blue, and a non-null
        // cellInfo colour overrides both.
        if ( cbro != null && cbro.isReadOnly () )
            fg = ROColor;
        if ( node.getData () instanceof ShowModified && (( ShowModified ) node.getData ()).isModified () )
            fg = Color.red;

        // node-specific colors, font and tooltip override the defaults

        if ( node.cellInfo != null ) {
            this.fg = node.cellInfo.getFG ( expanded, selected, hasFocus );
            this.bg = node.cellInfo.getBG ( expanded, selected, hasFocus );
            font = node.cellInfo.getFont ( expanded, selected, hasFocus );
            setToolTipText  ( node.cellInfo.getTip ( expanded, selected, hasFocus ) );
        }

        // cellInfo may return null for either colour; those fall back to the computed defaults.
        if ( this.bg == null )
            this.bg = bg;
        if ( this.fg == null )
            this.fg = fg;

        // update label/value text

        if ( font == null ) {
            currentLabelFont = labelFont;
            currentValueFont = valueFont;
        } else {
            currentLabelFont = font;
            // Derived bold fonts are cached by the node font, so each distinct font creates only
            // one bold Font across all rows.
            currentValueFont = ( Font ) derivedFonts.get ( font );
            if ( currentValueFont == null ) {
                currentValueFont = new Font (
                                            currentLabelFont.getName (),
                                            currentLabelFont.getStyle () | Font.BOLD,
                                            currentLabelFont.getSize ()
                                        );
                derivedFonts.put ( font, currentValueFont );
            }
        }

        labelText = node.getLabel ( expanded, selected, hasFocus );
        valueText = node.getValue ( expanded, selected, hasFocus );

        // A null label becomes empty. A non-empty label gets a separating space, e.g. "Name"
        // becomes "Name ". A trailing backslash suppresses the space, so "Name\\" becomes "Name".
        // A label already ending in a space is kept as is.
        if ( labelText == null )
            labelText = "";
        else if ( labelText.length () > 0 && ! labelText.endsWith ( " " ) )
            if ( labelText.endsWith ( "\\" ) )
                labelText = labelText.substring ( 0, labelText.length () - 1 );
            else
                labelText = labelText + " ";

        labelComponent.setFont ( currentLabelFont );
        labelComponent.setText ( labelText );

        // A missing value shows the italic placeholder, replaced by NullLabel.getNullLabel when
        // the node data provides a non-null one.
        if ( valueText == null ) {

            valueLabel.setFont ( nullFont );

            String txt = nullLabelText;
        
            if ( node.getData () instanceof NullLabel ) {
              NullLabel nlr = ( NullLabel ) node.getData ();
              String overrideText = nlr.getNullLabel ();

              if ( overrideText != null ) {
                txt = overrideText;
              }

            }
        
            valueLabel.setText ( txt );

        } else {

            valueLabel.setFont ( currentValueFont );
            valueLabel.setText ( valueText );
        }

        // Every value, placeholder included, gets a trailing space of padding.
        valueLabel.setText ( valueLabel.getText () + " " );

        labelComponent.setForeground ( this.fg );
        valueLabel.setForeground ( this.fg );

        // Only the text panel takes the selection background; the icon columns keep the default
        // background.
        setBackground ( defaultBackground );
        textPanel.setBackground ( this.bg );

        int
            labelHeight = Toolkit.getDefaultToolkit ().getFontMetrics ( currentLabelFont ).getHeight (),
            valueHeight = Toolkit.getDefaultToolkit ().getFontMetrics ( currentValueFont ).getHeight ();

        // Taller of the two font heights plus one, capped at ROW_HEIGHT, e.g. heights 15 and 16
        // give 17, and 20 and 18 give 19.
        rowHeight = ( short ) ( valueHeight > labelHeight ? valueHeight : labelHeight );
        rowHeight ++;
        if ( rowHeight > ROW_HEIGHT )
            rowHeight = ROW_HEIGHT;

        // Extra label height is shifted 80 percent downward, e.g. preferred height 20 with font
        // height 15 gives (5 * 8) / 10 = 4.
        Dimension dim = valueLabel.getPreferredSize ();
        if ( dim.height > valueHeight ) {
            baselineOffset = ( short ) ( ( dim.height - valueHeight ) * 8 / 10 );
        } else {
            baselineOffset = 0;
        }

        return this;
    }

    // ===== out measurement ==================================================

    public Dimension getPreferredSize () {
        Dimension namePanelDim = iconLabel.getPreferredSize ();

        // Height is always ROW_HEIGHT whatever rowHeight is. Width is 22 plus the text width, plus
        // 12 when a status icon is shown.
        int width = ICON_WIDTH + textPanel.getPreferredSize ().width;

        if ( statusLabel.getIcon () != null )
            width += ICON2_WIDTH;

        Dimension rc = new Dimension ( width, ROW_HEIGHT );
        return rc;
    }

    public void doLayout () {

        Dimension iconDim = iconLabel.getPreferredSize ();
        Dimension stDim = statusLabel.getPreferredSize ();
        Dimension tpDim = textPanel.getPreferredSize ();
        int x = 0;
        // Centres the icon in its column, e.g. a 16-pixel icon gets x = (22 - 16) / 2 = 3, and
        // likewise vertically within ROW_HEIGHT.
        iconLabel.setBounds ( ( ICON_WIDTH - iconDim.width ) / 2, ( ROW_HEIGHT - iconDim.height ) / 2, ICON_WIDTH, iconDim.height );
        x += ICON_WIDTH;

        if ( statusLabel.getIcon () != null ) {
            statusLabel.setBounds ( x + ( ICON2_WIDTH - stDim.width ) / 2, ( ROW_HEIGHT - stDim.height ) / 2, ICON2_WIDTH, stDim.height );
            x += ICON2_WIDTH;
        }

        // The text panel starts after the icon columns and is centred vertically, e.g. rowHeight
        // 17 gives y = (19 - 17) / 2 = 1.
        textPanel.setBounds ( x , ( ROW_HEIGHT - tpDim.height ) / 2, tpDim.width, tpDim.height );
    }

    // ===== text panel class =================================================

    /**
     * inner panel holding the label and value text fields
     */
    class TextPanel extends JPanel {

        // ===== member data ======================================================

        private final NodeCellRenderer owner;

        // ===== constructor ======================================================

        TextPanel () {
            // Keeps the enclosing renderer so measurement and layout can read its labels,
            // rowHeight and baselineOffset.
            this.owner = NodeCellRenderer.this;
        }

        // ===== measurement ======================================================


        public Dimension getPreferredSize () {
            // Labels sit side by side, so the width is the sum of both and the height is the
            // renderer's rowHeight.
            Dimension label = owner.labelComponent.getPreferredSize ();
            Dimension value = owner.valueLabel.getPreferredSize ();
            int width = ( label.width + value.width );
            return new Dimension ( width, owner.rowHeight );
        }

        public void doLayout () {

            Dimension label = owner.labelComponent.getPreferredSize ();
            Dimension value = owner.valueLabel.getPreferredSize ();

            // Both labels get rowHeight as their bounds height. Only the value label is lowered by
            // baselineOffset to match baselines.
            owner.labelComponent.setBounds ( 0, ( owner.rowHeight - label.height ) / 2, label.width, owner.rowHeight );

            owner.valueLabel.setBounds (
                       label.width, ( owner.rowHeight - value.height ) / 2 + owner.baselineOffset, 
                       value.width, owner.rowHeight
                );
        }
    }

    // =========================================================================

    public void paint ( Graphics g ) {
        // Children are painted first so the focus box is drawn on top of them.
        super.paint ( g );
        Dimension d = getPreferredSize ();

        // The box spans from x = 21 to 21 + (preferred width - 22) and from y = 1 to 1 +
        // rowHeight, covering the status and text area.
        int
            deltaX = ICON_WIDTH - 1, //	left edge of the focus box
            deltaY = 1, //	top edge of the focus box
            width = d.width - ICON_WIDTH , // amt of width to paint
            height = rowHeight;
        
        // Drawn only when the row is both selected and focused, matching the SBGColorB case above.
        if ( selected && focused ) {
            g.setColor ( Color.black );
            g.drawLine ( deltaX, deltaY, deltaX + width, deltaY );
            g.drawLine ( deltaX, deltaY + height, deltaX + width, deltaY + height );
            g.drawLine ( deltaX, deltaY, deltaX, deltaY + height );
            g.drawLine ( deltaX + width, deltaY, deltaX + width, deltaY + height );
        }
    }

}
