package aos.other;

import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_DesignView;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.ed.EditorUtils;
import aos.swing.util.PrintUtils;
import aos.util.PropertyResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.text.Collator;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A base implementation for printing. This has the
 * following static constants for use in deriving
 * a specific printing model:
 *
 * <ul>
 *   <li><strong>HORIZONTAL_MARGIN </strong>=10 </li>
 *   <li><strong>VERTICAL_MARGIN </strong>=10  </li>
 *   <li><strong>BLOCK_SPACING </strong>=10  </li>
 *   <li><strong>LINE_SPACING </strong>=10 </li>
 *   <li><strong>DOC_WRAP_WIDTH </strong>=20 </li>
 * </ul>
 *
 */
public abstract class DesignPrintable implements Printable {
  // Fields
  /**
   * The owner used to build the work space that is printed
   */
  protected AnalystDesignView owner;

  protected static final int HORIZONTAL_MARGIN = 10;
  protected static final int VERTICAL_MARGIN   = 10;

  /**
   * Spacing between "blocks" of output text.
   */
  protected static final int BLOCK_SPACING     = 10;
  /**
   * Spacing between printed lines of text.
   */
  protected static final int LINE_SPACING      = 10;
  /**
   * Wrap width used for the documentation text.
   */
    protected static final int DOC_WRAP_WIDTH    = 20;

    protected static String[] designNames;

  /**
   * The Graphics2D context target for the printing
   */
  protected Graphics2D graphics = null;
  /**
   * The FontRenderContext for the Graphics
   */
  protected FontRenderContext fontContext = null;
  /**
   * A base Font to which each font can size orient on
   */
  protected Font baseFont = null;

  /**
   *the font in Italic format
   */
  protected Font italicFont = null;
  /**
   * the font in BOLD Format
   */
  protected Font boldFont = null;


  /**
   * the page width of the page that we'll print on.
   */
  protected double pageWidth = 0;
  /**
   * the page height of the page that we'll print on.
   */
  protected double pageHeight = 0;

  protected PrintUtils printUtils = null;
  protected Hashtable designFiles = new Hashtable();

  protected boolean designMode     = false;
  protected boolean showTitle      = true;
  protected boolean showDocumentation   = true;
  protected boolean printGraph     = true;
  protected boolean scaled         = true;
  protected boolean wrapText       = true;
  protected boolean fitToPage      = false;
  protected boolean fullPage       = false;

  // Resources
  public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/DesignPrintable-i18n");

    public DesignPrintable(AnalystDesignView fFrame){
        owner = fFrame;
        if (printUtils==null) {
            printUtils=new PrintUtils();
            if (printUtils.currentPageFormat==null) {
                PrinterJob pj = printUtils.getPrinterJob();
                printUtils.currentPageFormat = pj.defaultPage();
            }
        }
    }

  public void setPrintOptions(Object [] printList, boolean designMode, boolean showTitle,
                              boolean showDocumentation, boolean printGraph, boolean scaled,
                              boolean wrapText, boolean fitToPage, boolean fullPage)
  {
    this.designMode   = designMode;
    this.showTitle    = showTitle;
    this.showDocumentation  = showDocumentation;
    this.printGraph   = printGraph;
    this.scaled       = scaled;
    this.wrapText     = wrapText;
    this.fitToPage    = fitToPage;
    this.fullPage     = fullPage;

      // designNames is static, so the list is shared by every instance. A null printList throws a
      // NullPointerException here, after the options have already been stored.
      int length = printList.length;
      designNames = new String[length];
    for (int i = 0; i < length; i++){
        designNames[i] = (String)printList[i];
    }
  }

  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {

      // The pageIndex is treated as an index into the design names, so one page is printed per
      // design. When the pages run out, the static list is cleared. Calling print again afterwards
      // without setPrintOptions throws a NullPointerException.
      if (pageIndex >= designNames.length){
          designNames = null;
          return NO_SUCH_PAGE;
      }

      String design = designNames[pageIndex];
      pageWidth = pageFormat.getImageableWidth();
      pageHeight = pageFormat.getImageableHeight();

      // A full page uses the whole paper with no margins and no translation. Otherwise the
      // imageable area plus the margins is used.
      if (fullPage){
          printUtils.setPageBounds(pageFormat.getWidth(),pageFormat.getHeight(),0,0);
      }
      else{
          printUtils.setPageBounds(pageWidth,pageHeight,HORIZONTAL_MARGIN, VERTICAL_MARGIN);
      }

    // Convert graphics into desired Graphics2D type
    this.graphics = (Graphics2D)graphics;
    this.graphics.setColor(Color.black);
    this.fontContext = this.graphics.getFontRenderContext();
    this.baseFont = this.graphics.getFont();

    // The italic and bold fonts are built from the font of each page's Graphics, so they follow
    // that context's size.
    this.italicFont = new Font(baseFont.getName(), Font.ITALIC, baseFont.getSize());
    this.boldFont = new Font(baseFont.getName(), Font.BOLD, baseFont.getSize());

    if (!fullPage){
      // Translate by the imageable offsets
      this.graphics.translate(pageFormat.getImageableX(),
                              pageFormat.getImageableY());
    }

    // The text collected for the previous page is cleared, so the lines from the last design are
    // not printed again.
    printUtils.clearText ();
    printPage(design, designMode, showTitle, showDocumentation,
              printGraph, scaled, wrapText, fitToPage,fullPage);

      return PAGE_EXISTS;
  }



  public void printPage(String design, boolean designMode, boolean showTitle,
                        boolean showDocumentation, boolean printGraph,
                        boolean scaled, boolean wrapText, boolean fitToPage,
                        boolean fullPage)
  {

      if (showTitle) {
          String designCaption = resources.getStringProperty("page.design.label");
          // Print the name
          printUtils.addSingleLine(fontContext, designCaption + " " + design, boldFont);
          printUtils.addBlankLine(fontContext, baseFont);
      }

      // Get the design view
      BAPI_DesignView designView = (BAPI_DesignView)EditorUtils.findDefinition(null,
          (BAPI_Filename)designFiles.get(design));

    // Setup text
    if (showDocumentation && designView.doc != null
        && designView.doc.val != null && !designView.doc.val.equals("")) {
      printUtils.addMultipleLine(fontContext, designView.doc.val, italicFont, DOC_WRAP_WIDTH);
    }

    // doctr indicates the amount that the text took up.
      double doctr = printUtils.printAllLines(graphics);

      // doctr is the height taken by the text. On a margined page the margin is subtracted again
      // here, and it is added back below when a title or documentation is shown.
      if (!fullPage){
          doctr -= VERTICAL_MARGIN;
      }

      if (printGraph){
      // Set up the work space to print
      WorkSpace fPlanWS = AnalystDesignView.createWorkSpace();
      fPlanWS.getCanvas().setSize(new Dimension(100,100));

      // Remember the current design mode
      boolean dView = owner.isDescriptiveMode();

      // The owner's design mode is switched only while the work space is filled and printed, then
      // restored below. An exception thrown in between leaves it switched.
      owner.setDescriptiveMode(designMode);

      // Fill the work space with the design view
      AnalystDesignView.populateView(fPlanWS, designView, owner, null, null);

      // Calculate imageable size of page
      double imageableY = doctr;

      if (showTitle || showDocumentation){
          imageableY += VERTICAL_MARGIN;
      }

      // This is the horizontal offset of the graph, taken from VERTICAL_MARGIN. Both margins equal
      // 10.
      int imageableX = VERTICAL_MARGIN;

          if (fullPage) imageableX = 0;

      // Render DrawArea into the specified rendering space
      printUtils.printWorkSpace(graphics, fPlanWS, imageableY, imageableX, scaled, wrapText, fitToPage);
      owner.setDescriptiveMode(dView);
    }
  }


    public String [] getDesignNames() {
        // This returns null when there is no owner. Otherwise it returns the design names sorted
        // by the locale's collator, and as a side effect it records each filename in designFiles.
        // A duplicate name overwrites its earlier entry in designFiles but appears twice in the
        // result.
        if (this.owner != null) {
            // First get the associations
            Enumeration e = EditorUtils.allTopLevelComponents("aos.jack.ed.analyst.DesignView");
            Vector vector = new Vector();

            while (e.hasMoreElements()) {
                BAPI_Filename filename = (BAPI_Filename)e.nextElement();
                designFiles.put(filename.name, filename);
                vector.add(filename.name);
            }

            String [] design = new String[vector.size()];
            for (int i = 0; i < vector.size(); i++){
                design[i] = (String)vector.get(i);
            }
            Arrays.sort(design,Collator.getInstance());

            return design;
        }
        return null;
    }
}
