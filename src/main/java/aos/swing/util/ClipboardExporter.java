/*
 * Copies a rendered page to the system clipboard as an image. On the first endPage call, the
 * inherited bufferedImage is wrapped in a Transferable that offers only the image flavor, and that
 * Transferable is placed on the system clipboard. The finished flag stops later endPage calls on
 * the same instance from publishing again. Every call still disposes the graphics context. The
 * create method returns a new instance, so each export starts with finished set to false.
 */
package aos.swing.util;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JButton;

public class ClipboardExporter extends RasterExporter {

    public static final String FORMAT = "clipboard";
    protected boolean finished;

    public ClipboardExporter() {
        finished = false;
    }

    /**
     * Delegates to the no-argument constructor, so the new instance also begins unfinished.
     */
    public ClipboardExporter(final OutputStream dest, final ClipboardExporter exporter) {
        this();
    }

    public ExportDriver create(final Component src, final OutputStream dest) {
        return new ClipboardExporter(dest, this);
    }

    public void endPage(final Graphics2D g2d) {
        if (!finished) {
            final Toolkit toolkit = new JButton().getToolkit();
            final Clipboard clipboard = toolkit.getSystemClipboard();
            Transferable transferable = new Transferable() {

                public DataFlavor[] getTransferDataFlavors() {
                    return new DataFlavor[] { DataFlavor.imageFlavor };
                }

                public boolean isDataFlavorSupported(final DataFlavor flavor) {
                    return DataFlavor.imageFlavor.equals(flavor);
                }

                public Object getTransferData(final DataFlavor flavor) throws IOException, UnsupportedFlavorException {
                    if (!isDataFlavorSupported(flavor)) {
                        throw new UnsupportedFlavorException(flavor);
                    }
                    // The field is read when a clipboard consumer asks for the data, not when
                    // setContents is called, so it returns whatever image the field holds at that
                    // moment.
                    return bufferedImage;
                }
            };

            // A null owner means this object is not told when another application replaces the
            // clipboard contents.
            clipboard.setContents(transferable, null);
            finished = true;
        }
        // Runs whether or not the image was published, so the caller must not reuse g2d
        // afterwards.
        g2d.dispose();
    }
}
