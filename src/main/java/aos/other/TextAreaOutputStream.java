/*
 * Adapts a JTextArea as an OutputStream. Single-byte writes collect in a buffer until a newline or
 * -1 arrives. Array writes first flush that buffer and then append directly, so text keeps its
 * order. Every append queues scrollTask on the Swing event thread, which pins the scroll pane's
 * vertical bar to the bottom. With no text area, every write is dropped.
 */
package aos.other;

import java.io.OutputStream;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * This class allows a JTextArea to be used interchangeably with a PrintStream.
 * <P>
 * Note that the default constructor has no text area, so all output
 * is discarded. Auto-scrolling only happens when a scroll pane is given.
 */
public class TextAreaOutputStream extends OutputStream
{
    //*************************************************************
    // Data Members
    //*************************************************************
    JTextArea   textArea;
    /**
     * Set only by the scroll-pane constructor; while it is null, the scroll task does nothing.
     */
    JScrollPane   scrollPane = null;

    StringBuffer  buffer;
    String emptyText = "";
    /**
     * Scroll bar maximum recorded at the last adjustment; a change in it triggers another move to
     * the bottom.
     */
    int lastMax = 0;

    //*************************************************************
    // Constructors
    //*************************************************************
    public TextAreaOutputStream()
    {
        this((JTextArea)null, "<empty>");
    }

    public TextAreaOutputStream(JScrollPane scrollPane,
            String emptyText)
    {
        // The pane's view must be a JTextArea, or this cast throws ClassCastException.
        this((JTextArea)scrollPane.getViewport().getView(), emptyText);
        this.scrollPane = scrollPane;
    }

    public TextAreaOutputStream(JTextArea textArea, String emptyText)
    {
        super();
        this.textArea = textArea;
        buffer = new StringBuffer();
        this.emptyText = emptyText;
    }

    //*************************************************************
    // OutputStream methods
    //*************************************************************
    public void write(byte b[])
    {
        if (textArea != null) {
            flushBuffer();
            String s = new String(b);
            textArea.append(s);
            scheduleScroll();
        }
    }

    public void write(byte b[], int off, int len)
    {
        if (textArea != null) {
            flushBuffer();
            String s = new String(b, off, len);
            textArea.append(s);
            scheduleScroll();
        }
    }

    public void write(int b)
    {
        if (textArea != null) {
            // Bytes pile up here until a line ends, so each line is appended to the area in one
            // piece.
            buffer.append((char)b);
            if (b == -1 || b == '\n') {
                scheduleScroll();
                textArea.append(buffer.toString());
                scheduleScroll();
                buffer.setLength(0);
                scheduleScroll();
            }
        }
    }

    public void flush()
    {
        if (textArea != null) {
            flushBuffer();
            scheduleScroll();
        }
    }

    public void close()
    {
        flush();
    }

    //*************************************************************
    // protected functions
    //*************************************************************
    protected void flushBuffer()
    {
        // Callers check textArea for null first, because this method appends without checking.
        if (buffer.length() != 0) {
            textArea.append(buffer.toString());
            buffer.setLength(0);
            scheduleScroll();
        }
    }

    Runnable scrollTask = new Runnable()
        {
            public void run()
            {
                if (scrollPane != null) {
                    JScrollBar b = scrollPane.getVerticalScrollBar();
                    int curValue = b.getValue();
                    if (b.getMaximum() != lastMax
                            || b.getValue() != b.getMaximum() - b.getVisibleAmount()) {
                        // Setting the value to the maximum minus the visible amount shows the last
                        // line; with a maximum of 500 and a visible amount of 100, the value
                        // becomes 400.
                        b.setValue(b.getMaximum() - b.getVisibleAmount());
                        lastMax = b.getMaximum();
                    }
                }
            }
        };

    protected void scheduleScroll()
    {
        SwingUtilities.invokeLater(scrollTask);
    }

    protected void onText(String text)
    {
        // Empty default implementation.
    }
};
