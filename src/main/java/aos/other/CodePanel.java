/*
 * Wraps a word-wrapping, monospaced JTextArea in a scroll pane that fills a BorderLayout panel of
 * 180 by 100 pixels; text goes in through the constructor or setCode and comes back out through
 * getCode, and setEnabled greys the text area, scroll pane and any titled border together.
 */
package aos.other;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Encapsulates a text area in a panel, designed to show/edit
 * application/plan code.
 *
 */
public class CodePanel extends JPanel
{
    protected final int width   =180;
    protected final int height  =100;
    protected final int spacing = 10;
    protected final int rows    =  4;
    protected final int columns = 45;

    protected final String fontName  = "Courier";
    protected final int fontStyle = Font.PLAIN;
    protected final int fontSize  = 12;

    public JTextArea    textArea;
    protected JScrollPane scroll;
    protected int     minHeight = height;

    /**
     * Default title colour of a titled border, read once so setEnabled can restore it after a
     * title has been greyed.
     */
    static Color titleColor
    = BorderFactory.createTitledBorder("text").getTitleColor();

    public CodePanel(String code)
    {
        this(code, true);
    }

    public CodePanel(String code, boolean editable)
    {
        // A null code string becomes empty text, so the area always starts with a valid document.
        if (code==null) code="";
        textArea = new JTextArea(code, rows, columns);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setFont(new Font(fontName, fontStyle, fontSize));
        textArea.setEditable(editable);

        scroll = new JScrollPane(textArea);
        setLayout(new BorderLayout());
        add(scroll,BorderLayout.CENTER);
        // Both size and preferred size are pinned to 180 by 100 pixels; the 4 by 45 row and column
        // hint only shapes the text area inside the scroll pane.
        setSize(new Dimension(width,height));
        setPreferredSize(new Dimension(width,height));
    }

    public void setEnabled(boolean enable)
    {
        textArea.setEnabled(enable);
        scroll.setEnabled(enable);
        Border b = getBorder();
        // Only a TitledBorder set on this panel from outside has its title recoloured; any other
        // border, or none, is left alone.
        if (b instanceof TitledBorder) {
            ((TitledBorder)b).setTitleColor
                (enable ? titleColor : SystemColor.textInactiveText);
        }
        repaint();
    }

    public void setCode(String code)
    {
        textArea.setText(code);
    }

    public Object getCode()
    {
        return textArea.getText();
    }

    // MAIN : FOR TESTING
    public static void main(String[] args)
    {
        JFrame f = new JFrame("test code panel");
        CodePanel codePanel = new CodePanel("test code");
        f.getContentPane().add(codePanel);
        f.setVisible(true);
    }
}
