package aos.other;

import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_Variable;
import aos.swing.util.PrintUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Enumeration;

/**
 * The base of plan printing and export: one page a chosen graph of the plan, with the plan's
 * name, documentation, handled event, conditions, variables and the graph's exceptions above
 * the graph, each as the options ask.
 */
public abstract class PlanPrintable implements Printable {

  protected static final int HORIZONTAL_MARGIN = 10;
  protected static final int VERTICAL_MARGIN   = 10;
  protected static final int DOC_WRAP_WIDTH    = 20;

  /** The plan editor whose plan is printed. */
  protected PlanEditorController owner;

  /** The plan editor's controller, which holds the plan and the open graph. */
  public PlanGraphEditorHost controller;

  /** The print support. */
  protected PrintUtils printUtils;

  protected String[] graphNames = new String[0];
  protected boolean drawInfoFrame, useInternalLabels, descriptiveMode, showName, showDocumentation,
                    showGraph, showHandledEvent, showConditions, showVariables, showExceptions,
                    centreHorizontally, centreVertically, useMaxScale, viewOnlyVisibleArea;

  /**
   * A null owner leaves controller null, and then print reports no pages and getGraphNames an
   * empty list. The shared page format is taken from the printer's default only when none is set
   * yet, so a format chosen earlier is kept for every later printable.
   */
  public PlanPrintable(PlanEditorController owner) {
    this.owner = owner;
    controller = owner == null ? null : owner.controller;
    printUtils = new PrintUtils();
    if (PrintUtils.currentPageFormat == null) {
      PrinterJob pj = printUtils.getPrinterJob();
      PrintUtils.currentPageFormat = pj.defaultPage();
    }
  }

  /** The names of the plan's graphs. */
  public String[] getGraphNames() {
    if (controller == null)
      return new String[0];
    // The array is sized by getSize before the enumeration fills it, so the two counts have to
    // agree.
    String[] names = new String[controller.editedPlan.graphs.getSize()];
    int i = 0;
    for (Enumeration e = controller.editedPlan.graphs.elements(); e.hasMoreElements();)
      names[i++] = ((BAPI_PlanGraph) e.nextElement()).name;
    return names;
  }

  /** Sets the graphs to print and the options. */
  public void setPrintOptions(Object[] graphs, boolean drawInfoFrame, boolean useInternalLabels,
                       boolean descriptiveMode, boolean showName, boolean showDocumentation,
                       boolean showGraph, boolean showHandledEvent, boolean showConditions,
                       boolean showVariables, boolean showExceptions, boolean centreHorizontally,
                       boolean centreVertically, boolean useMaxScale, boolean viewOnlyVisibleArea) {
    // Each entry must be a String or the cast throws ClassCastException; the list order is the
    // page order.
    graphNames = new String[graphs.length];
    for (int i = 0; i < graphs.length; i++)
      graphNames[i] = (String) graphs[i];
    this.drawInfoFrame = drawInfoFrame;
    this.useInternalLabels = useInternalLabels;
    this.descriptiveMode = descriptiveMode;
    this.showName = showName;
    this.showDocumentation = showDocumentation;
    this.showGraph = showGraph;
    this.showHandledEvent = showHandledEvent;
    this.showConditions = showConditions;
    this.showVariables = showVariables;
    this.showExceptions = showExceptions;
    this.centreHorizontally = centreHorizontally;
    this.centreVertically = centreVertically;
    this.useMaxScale = useMaxScale;
    this.viewOnlyVisibleArea = viewOnlyVisibleArea;
  }

  /**
   * One page per entry of graphNames, in order: page index 2 prints the graph named by
   * graphNames[2]. A name that matches no graph ends printing at that page, so later names are not
   * printed.
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
    if (controller == null || pageIndex >= graphNames.length)
      return NO_SUCH_PAGE;
    BAPI_PlanGraph graph = controller.findGraph(graphNames[pageIndex]);
    if (graph == null)
      return NO_SUCH_PAGE;
    Graphics2D g2 = (Graphics2D) g;
    g2.setColor(Color.black);
    // From here on coordinates start at the top-left of the printable area.
    g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
    printUtils.setPageBounds(pageFormat.getImageableWidth(), pageFormat.getImageableHeight(),
                           HORIZONTAL_MARGIN, VERTICAL_MARGIN);
    FontRenderContext frc = g2.getFontRenderContext();
    Font base = g2.getFont();
    // Bold and italic keep the current font's name and size, so the header matches the page font.
    Font bold = new Font(base.getName(), Font.BOLD, base.getSize());
    Font italic = new Font(base.getName(), Font.ITALIC, base.getSize());

    printUtils.clearText();
    aos.jack.dicts.BAPI_Plan plan = controller.editedPlan;
    if (showName)
      printUtils.addSingleLine(frc, plan.name + " : " + graph.name, bold);
    // Null or empty documentation adds no lines; otherwise it is wrapped with DOC_WRAP_WIDTH,
    // which is 20.
    if (showDocumentation && graph.doc != null && graph.doc.length() > 0)
      printUtils.addMultipleLine(frc, graph.doc, italic, DOC_WRAP_WIDTH);
    if (showHandledEvent && plan.handled_event != null)
      printUtils.addSingleLine(frc, "#handles event " + ((BAPI_FileRef) plan.handled_event).refName + " "
                             + ((BAPI_FileRef) plan.handled_event).name, base);
    if (showConditions) {
      // Each condition is skipped when it, or its text, is null or empty.
      if (plan.relevant != null && plan.relevant.val != null && plan.relevant.val.length() > 0)
        printUtils.addMultipleLine(frc, plan.relevant.val, base);
      if (plan.context != null && plan.context.val != null && plan.context.val.length() > 0)
        printUtils.addMultipleLine(frc, plan.context.val, base);
    }
    if (showVariables)
      for (Enumeration e = graph.variables.elements(); e.hasMoreElements();) {
        BAPI_Variable v = (BAPI_Variable) e.nextElement();
        printUtils.addSingleLine(frc, v.type + " " + v.name, base);
      }
    if (showExceptions && graph.exceptions != null && graph.exceptions.length() > 0)
      printUtils.addSingleLine(frc, "throws " + graph.exceptions, base);
    // The value printAllLines returns, less VERTICAL_MARGIN, is passed to printWorkSpace as the
    // graph's offset, so the graph follows the header lines.
    double header = printUtils.printAllLines(g2) - VERTICAL_MARGIN;

    if (showGraph) {
      WorkSpace space = PlanGraphController.newBlankSpace();
      space.getCanvas().setSize(new Dimension(100, 100));
      // The controller's descriptive flag is switched to the chosen mode only while the workspace
      // is built, then put back; an exception from buildWorkSpace leaves it switched.
      boolean descriptive = controller.descriptive;
      controller.descriptive = descriptiveMode;
      PlanGraphController.buildWorkSpace(space, graph, controller, null);
      controller.descriptive = descriptive;
      // The last argument is the inverse of useMaxScale.
      printUtils.printWorkSpace(g2, space, header, 0, centreHorizontally, centreVertically, !useMaxScale);
    }
    return PAGE_EXISTS;
  }
}
