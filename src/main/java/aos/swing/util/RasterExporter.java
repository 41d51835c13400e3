package aos.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Renders each page into an RGB image and writes it with ImageIO, either to one stream or to one
 * file per page.
 */
public class RasterExporter implements ExportDriver {

  protected PageFormat  page        = null;
  protected BufferedImage bufferedImage = null;
  protected String      rasterType  = "jpg";
  protected String[]    args        = null;
  protected OutputStream outStream  = null;
  protected String[]    files       = null;
  protected int         pageCount   = 0;

  /**
   * Default constructor.
   */
  public RasterExporter() {
    pageCount = 0;
  }

  /**
   * Constructor taking an <code>OutputStream</code> to write the
   * images to.
   */
  public RasterExporter (OutputStream outStream, RasterExporter proto) {
    this();
    this.outStream = outStream;
  }

  /**
   * Constructor taking an array of file names, one image file per page.
   */
  public RasterExporter (String[] files,
                           RasterExporter proto) {
    this();
    this.files = files;
  }

  /**
   * Set the arguments needed for the export (e.g. options).
   *
   * @param  args  arguments for the export
   */
  public void init (String[] args) {
    this.args = args;
    // The fourth argument, when present, picks the ImageIO format name; otherwise "jpg" is used.
    if (args.length >= 4) rasterType = args[3];
  }

  /**
   * Can be called to determine whether the driver is valid for use, i.e.
   * usually, is allowed by the runtime system to write to files.
   *
   * @return  always <code>true</code>
   */
  public boolean isValid () {
    return true;
  }

  /**
   * Create an export driver.
   *
   * @param   v       component with the view to export
   * @param   os      <code>OutputStream</code> to print to
   *
   * @return  the export driver
   */
  public ExportDriver create (Component v, OutputStream os) {
    // The prototype is passed but not read; the shared args are copied through init, which fails
    // if args is null.
    RasterExporter ed = new RasterExporter(os, this);
    ed.init(args);
    return ed;
  }

  /**
   * Create an export driver.
   *
   * @param   v       component with the view to export
   * @param   fn      filenames; in case of multi-page images, there
   *                  should be as many filenames as image pages,
   *                  else the pages without a filename are not written
   *
   * @return  the export driver
   */
  public ExportDriver create (Component v, String[] fn) {
    RasterExporter ed = new RasterExporter(fn, this);
    ed.init(args);
    return ed;
  }

  /**
   *  Start the export.
   */
  public void start () {}

  /**
   *  End the export.
   */
  public void end () {}

  /**
   * Start a page in the export. Returns the <code>java.awt.Graphics2D</code>
   * object to draw on.
   *
   * @return  a <code>java.awt.Graphics2D</code> object
   */
  public Graphics2D startPage () {
    // Image size is the page size in points, one pixel per point; setPageFormat must be called
    // first.
    int w = (int)(page.getWidth() * 1);
    int h = (int)(page.getHeight() * 1);

    bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2d = bufferedImage.createGraphics();

    g2d.setColor(Color.white);
    g2d.fillRect (0,0,w,h);

    // Pages past the end of files open no new stream, so with file output they are drawn but not
    // written.
    if (files != null && pageCount < files.length) {
      String name = files[pageCount];
      try {
	outStream = new BufferedOutputStream(new FileOutputStream(name));
      } catch (Exception ex) {
        Exporter.showErrorDialog();
      }
    }
    return g2d;
  }

  /**
   * End page.
   *
   * @param   g   the <code>Graphics2D</code> object to dispose of
   *                 after the output is finished
   */
  public void endPage (Graphics2D g) {
    if (outStream != null) {
      try {
	// Write failures, including an unsupported format name, are reported with the error dialog.
	if (!ImageIO.write(bufferedImage, rasterType, outStream)) {
	  Exporter.showErrorDialog();
	}
      } catch (IOException ex) {
        Exporter.showErrorDialog();
      }
    }

    ++pageCount;

    // In file mode each page's stream is closed and cleared; a caller's stream stays open across
    // pages.
    if (files != null) {
      try {
	if (outStream != null) {
          outStream.close ();
	  outStream = null;
	}
      } catch (Exception ex) {
      }
    }
    g.dispose();
  }

  /**
   * Return the pageformat used for this exporter.
   *
   * @return  the <code>PageFormat</code> object used for printing
   */
  public PageFormat getPageFormat () {
    return page;
  }

  /**
   * Set the page format.
   *
   * @param  pf  the pageformat
   */
  public void setPageFormat (PageFormat pf) {
    this.page = pf;
  }
}
