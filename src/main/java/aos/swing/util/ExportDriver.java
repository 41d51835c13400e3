/*
 * Interface for export back ends: create builds a driver for a source component and either an
 * output stream or arguments. Pages are drawn into the Graphics2D returned by startPage and handed
 * back through endPage, which may dispose it.
 */
package aos.swing.util;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.OutputStream;

public interface ExportDriver {

    public void init(final String[] args);

    public boolean isValid();

    public ExportDriver create(final Component src, final OutputStream dest);

    public ExportDriver create(final Component src, final String[] args);

    public void start();

    public void end();

    public Graphics2D startPage();

    public void endPage(final Graphics2D g2d);

    public PageFormat getPageFormat();

    public void setPageFormat(final PageFormat pageFormat);
}
