package aos.swing.util;

import aos.gw.BBox;
import aos.gw.TextArea;
import aos.gw.WorkSpace;
import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.AttributedString;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.RepaintManager;

/**
 * A relatively simple, buffered printing utility.
 * It is assumed that the buffer is large enough to contain all the lines
 * that need to be printed. Printing happens on a line-by-line basis (ie,
 * lines are never split when going from one page to the next).
 * <BR>
 * The most common use is:
 * <BR><pre><tt>
 * PrintUtils printUtils=new PrintUtils(component);
 * printUtils.print();
 * </tt></pre>
 *
 */
public class PrintUtils implements Printable {
	// the page format (formatted, page size, margins, etc) that the user
	// selects
	public static PageFormat currentPageFormat=null;
	private Component component; 
	private PrinterJob printerJob; 
	private Vector textLines=new Vector();
	private double pageWidth=0, pageHeight=0; 
	private int marginX = 0, marginY = 0; 

	/**
	 * Upper limit on the scale factor a workspace chart is printed with, read from the
	 * JDE.Print.MaxScale property with a default of 0.7.
	 */
	public static final double MAX_PRINT_SCALE=Properties.getDoubleProperty("JDE.Print.MaxScale",.7);

	protected static PropertyResources i18nResources;
	protected static final String pageCountString;
	static {
		i18nResources=new PropertyResources("aos/swing/util/resources/PrintUtils-i18n");
		pageCountString=i18nResources.getStringProperty("print.pageCountString","Page {0} of {1}");
	}
	/**
	 * A simple printer for just text. <p>
	 */
	public static class TextPrinter implements Printable {
		protected String textToPrint="";
		protected String title="";
		protected boolean showTitle=true;
		protected boolean showPageNums=true;
		protected Vector printLayouts=null;
		/** TextLayout of the title */
		protected TextLayout titleLayout=null;
		protected boolean monospaced=true;
		protected int pageNum=0;

		public TextPrinter(String textToPrint, String title, boolean showTitle, boolean showPageNums, 
				boolean monospaced) {
			this.textToPrint=textToPrint;
			this.title=title;
			this.showTitle=showTitle;
			this.showPageNums=showPageNums;
			this.monospaced=monospaced;
		}

		public void print(PrinterJob pjob) {
			pjob.setPrintable(this,PrintUtils.currentPageFormat);
			pageNum=0;
			try {
				pjob.print();
			}
			catch (Exception e) {
				PrintUtils.showErrorDialog();
			}
		}

		public int print(Graphics g, PageFormat pf, int pageNumber) {
			Graphics2D g2D=(Graphics2D)g;
			// .. 10 = a little gap between right page and text
			double wPage=pf.getImageableWidth()-10;
			double hPage=pf.getImageableHeight();
			FontRenderContext frc=g2D.getFontRenderContext();
			Font r12Font=g2D.getFont();
			Font r12FontMono=new Font("Courier",Font.PLAIN,r12Font.getSize());
			Font b12Font=new Font(r12Font.getName(),Font.BOLD,r12Font.getSize());
			// do on first page
			if (pageNumber==0) {
				String p=null;
				printLayouts=new Vector();
				String t=" ";
				if (showTitle && title!=null)
					t=title;
				AttributedString titleStyled=new AttributedString(t);
				titleStyled.addAttribute(TextAttribute.FONT,b12Font);
				titleLayout=new TextLayout(titleStyled.getIterator(),frc);
				double y=0;
				double hTitle=30;
				double hPageNum=30;
				// 30 units are kept for the title at the top and 30 for the footer at the bottom;
				// for example an imageable height of 648 leaves 588 for text.
				double hTextArea=hPage-hTitle-hPageNum;
				// presplit the text into the correct elements
				StringTokenizer tok=new StringTokenizer(textToPrint,"\n",true);
				Vector pageLayouts=new Vector();
				boolean emptyLine=true;
				while(tok.hasMoreTokens()) {
					p=tok.nextToken();
					if (p.equals("\n")) {
						if (emptyLine==false) {
							emptyLine=true;
							continue;
						}
						else
							p=" ";
					}
					else
						emptyLine=false;
					AttributedString paraStyled=new AttributedString(p);
					if (monospaced)
						paraStyled.addAttribute(TextAttribute.FONT,r12FontMono);
					else
						paraStyled.addAttribute(TextAttribute.FONT,r12Font);
					LineBreakMeasurer lbm=new LineBreakMeasurer(paraStyled.getIterator(),frc);
					TextLayout layout=null;
					while ((layout=lbm.nextLayout((float)wPage))!=null) {
						double h=layout.getAscent()+layout.getDescent()+layout.getLeading();
						// A wrapped line that would overflow the text area starts a new page, so
						// lines are never split across pages.
						if (y+h>hTextArea) {
							printLayouts.add(pageLayouts);
							pageLayouts=new Vector();
							y=0;
						}
						pageLayouts.add(layout);
						y+=h;
					}
				}
				// The last page is always added, so even empty text gives one page.
				printLayouts.add(pageLayouts);
			}
			pageNum=pageNumber+1;
			// Printing stops once the page index passes the number of pages built on page 0.
			if (pageNumber>=printLayouts.size())
				return Printable.NO_SUCH_PAGE;
			// move origin for this page
			g2D.translate(pf.getImageableX(),pf.getImageableY());
			TextLayout layout=null;
			if (titleLayout!=null)
				titleLayout.draw(g2D,(int)(wPage-titleLayout.getBounds().getWidth()),
						(int)titleLayout.getAscent());
			String footer=" ";
			if (showPageNums)
				footer=MessageFormat.format(PrintUtils.pageCountString,
					new String[] {""+pageNum,""+printLayouts.size()});
			AttributedString footerStyled=new AttributedString(footer);
			footerStyled.addAttribute(TextAttribute.FONT,b12Font);
			layout=new TextLayout(footerStyled.getIterator(),frc);
			layout.draw(g2D,(int)(wPage-layout.getBounds().getWidth()),
					(int)(hPage-layout.getDescent()));
			Enumeration e=((Vector)printLayouts.get(pageNumber)).elements();
			// The body starts 30 units down, below the space kept for the title.
			double y=30;
			// each line layout is drawn below the previous one
			while (e.hasMoreElements()) {
				layout=(TextLayout)e.nextElement();
				y+=layout.getAscent();
				layout.draw(g2D,0,(int)y);
				y+=layout.getDescent() + layout.getLeading();
			}
			return Printable.PAGE_EXISTS;
		}
	}

	public static void printComponent(Component c) {
		new PrintUtils(c).print();
	}

	/**
	 * Sets up printerJob but does not call print job; this allows a setting of
	 * various PrinterJob attributes. <p>
	 * Most simple printing is simply <br>
	 * printComponent(component);
	 */
	public PrintUtils(Component c) {
		this.component=c;
		printerJob=PrinterJob.getPrinterJob();
	}

	/**
	 * Used for printing without a component.
	 * Call <code>setPageBounds</code> before using this. <p>
	 *
	 * This would be used only when printing is done in the context
	 * of gw component (with device, axes and other members)
	 * using <code>printWorkSpace</code> method
	 */
	public PrintUtils() {
		this(null);
	}
		
	/**
	 * Calls print(false). Most common use of this class.
	 */
	public void print() {
		print(false);
	}
		
	/**
	 * Calls print(null,useSeperatePrintableJob), which prints this.
	 */
	public void print(boolean useSeperatePrintableJob) {
		print(null,useSeperatePrintableJob);
	}
		
	public void print(Printable p) {
		print(p,false);
	}
		
	/**
	 * Only the three-argument form reports success; these shorter forms discard its result.
	 */
	public void print(Printable p, boolean useSeperatePrintableJob) {
		print(p,useSeperatePrintableJob,null);
	}
		
	/**
	 * This will open a page dialog, if no page format is given, as well as
	 * the printer dialog. Use this method when you want a fast, simple print
	 * function that will present the user with the "standard" print dialogs. <P>
	 *
	 * If useSeperatePrintableJob is true, the Printable is set directly
	 * on the printer job. If false then a Book is created containing the
	 * printable and set as the job's Pageable. <P>
	 *
	 * @param pageFormat initial page format to use; if <code>null</code> then
	 *    page dialog is shown to user
	 * @return whether or not the print was successful
	 */
	public boolean print(Printable p, boolean useSeperatePrintableJob,
			final PageFormat pageFormat) {
		PageFormat pf;
		// Call print method passed, if it exists, otherwise call our print
		// method.
		if (p==null) 
			p=this;
		// Without a given page format the user gets the page dialog; the result is also kept in
		// currentPageFormat, which TextPrinter reads.
		if (pageFormat!=null)
			pf=pageFormat; 
		else
			pf=printerJob.pageDialog(printerJob.defaultPage());
		currentPageFormat=pf;
		if (useSeperatePrintableJob)
			printerJob.setPrintable(p,pf);
		else {
			Book b=new Book();
			b.append(p,pf);
			printerJob.setPageable(b);
		}
		// Nothing prints when the print dialog is cancelled, and false is returned.
		if (printerJob.printDialog()) {
			try {
				printerJob.print();
				return true;
			}
			catch (PrinterException pe) {
				showErrorDialog();
			}
		}
		return false;
	}
		
	public PrinterJob getPrinterJob() {
		return printerJob;
	}
		
	// prints the component on a single page with double buffering disabled
	public int print(Graphics g, PageFormat pf, int pgIndex) {
		if (pgIndex>0) return Printable.NO_SUCH_PAGE;
		Graphics2D g2D=(Graphics2D)g;
		g2D.translate(pf.getImageableX(), pf.getImageableY());
		disableDoubleBuffering(component);
		component.paint(g2D);
		enableDoubleBuffering(component);
		return Printable.PAGE_EXISTS;
	}
		
	public static void disableDoubleBuffering(Component c) {
		RepaintManager currentManager=RepaintManager.currentManager(c); 
		currentManager.setDoubleBufferingEnabled(false);
	}
		
	public static void enableDoubleBuffering(Component c) {
		RepaintManager currentManager=RepaintManager.currentManager(c); 
		currentManager.setDoubleBufferingEnabled(true);
	}

	public double addSingleLine(FontRenderContext frc, String s, Font f) {
		double textHeight=0;
		AttributedString paraStyled=new AttributedString(s); 
		if (f!=null)
			paraStyled.addAttribute(TextAttribute.FONT, f); 
		TextLayout layout=new TextLayout(paraStyled.getIterator(),frc);
		textHeight+=layout.getAscent()+layout.getDescent()+layout.getLeading(); 
		// Each buffered line is stored as {indent, layout}; single lines have indent 0.
		textLines.add(new Object[] {new Integer(0),layout}); 
		return textHeight;
	}

	public void addBlankLine(FontRenderContext frc) {
		addBlankLine(frc,null);
	}
		
	public void addBlankLine(FontRenderContext frc, Font f) {
		addSingleLine(frc," ",f);
	}
		
	/**
	 * Wraps with no extra indent.
	 */
	public double addMultipleLine(FontRenderContext frc, String s, Font f) {
		return addMultipleLine(frc,s,f,0);
	}
		
	/**
	 * Lines are tokenized and newlines retained. If no text follows
	 * a newline then a line with a " " is added. Thus a string
	 * containing two newlines will result in a single, empty line. All text is
	 * "word wrapped" based on the current left and right margin. <P>
	 *
	 * If the string contains only a blank line (is only a newline)
     * then an empty line results.
	 *
	 * @return vertical space needed to draw the text
	 */
	public double addMultipleLine(FontRenderContext frc, String s, Font f, int x) {
		double textHeight=0;
		StringTokenizer tok=new StringTokenizer(s,"\n",true); 
		String p=null;
		boolean emptyLine=true; // a leading newline produces an empty line
		while(tok.hasMoreTokens()) { // for each line in parameter s
			p=tok.nextToken();
			if (p.equals("\n")) {
				if (emptyLine==false) {
					emptyLine=true;
					continue;
				}
				else
					p=" ";
			}
			else
				emptyLine=false;
			AttributedString paraStyled=new AttributedString(p); 
			if (f!=null)
				paraStyled.addAttribute(TextAttribute.FONT, f); 
			LineBreakMeasurer lbm=new LineBreakMeasurer(paraStyled.getIterator()
				,frc); 
			TextLayout layout=null;
			// Wrap width is the page width without both margins and the indent x, so setPageBounds
			// must be called first; with the default zero width, layouts get no usable width.
			while ((layout=lbm.nextLayout((float)pageWidth-2*marginX-x))!=null) { 
				textHeight+=layout.getAscent()+layout.getDescent()+layout.getLeading(); 
				textLines.add(new Object[] {new Integer(x),layout});
			}
		}
		return textHeight;
	}
		
	/**
	 * Draws all buffered lines, starting at the top margin. <p>
	 *
	 * @return vertical position below the last line drawn
	 */
	public double printAllLines(Graphics2D g2D) {
		Enumeration elems=textLines.elements(); 
		TextLayout layout;
		double y=marginY; 
		Object[] obj;
		int x=0;
		while (elems.hasMoreElements()) { 
			obj=(Object[])elems.nextElement(); 
			x=((Integer)obj[0]).intValue();
			layout=(TextLayout)obj[1]; 
			// Each line's baseline is its ascent below the previous line's bottom; descent and
			// leading then move y to this line's bottom.
			y+=layout.getAscent();
			layout.draw(g2D,marginX+x,(int)y);
			y += layout.getDescent() + layout.getLeading(); 
		}
		return y;
	}
	
	public void printWorkSpace(Graphics2D g2D,WorkSpace ws, double headerHeight
		,int pgIndex) {
		printWorkSpace(g2D,ws,headerHeight,pgIndex,true,true,false);
	}
		
	/**
	 * Prints the WorkSpace onto a Graphics2D. <p>
	 *
	 * Translation is done so the origin is at the top left of the working
	 * area. <P>
	 *
	 * WorkSpace is separate from print job passed in since that job may
	 * contain other margin info, etc.
	 *
	 * @param pgIndex zero based number of the page to output
	 * @param headerHeight height of a static header above the chart on the page
	 * @param centerHorizontally if true the chart is centered horizontally
	 * @param centerVertically if true the chart is centered vertically
	 * @param noPrintableScale if true the chart is not scaled
	 */
	public void printWorkSpace(Graphics2D g2D,WorkSpace ws, double headerHeight
		,int pgIndex,boolean centerHorizontally,boolean centerVertically
		,boolean noPrintableScale) {
		double x=marginX,y=marginY+headerHeight;
		// blank space on each side of bounds of chart
		int hBoundsPadding=3,vBoundsPadding=3;
		// size of chart, on the page, even if the point of origin is not
		// centered on the page
		int hBounds=(int)(pageWidth-2*marginX-2*hBoundsPadding);
		int vBounds=(int)(pageHeight-2*marginY-headerHeight-2*vBoundsPadding);
		g2D.translate(x,y);
		// Resetting the clip first means the next setClip replaces any earlier clip instead of
		// combining with it.
		g2D.setClip(null); // required before next setClip
		g2D.setClip(0,0,hBounds+2*hBoundsPadding,vBounds+2*vBoundsPadding);	
		g2D.translate(hBoundsPadding,vBoundsPadding); // past inside margin
		ws.startPrint(g2D,new Dimension(hBounds,vBounds));
		Enumeration renderers=ws.children.elements();
		// An empty renderer list gets a text area with the "no graph" label, so something is drawn
		// and the bounds below are not empty.
		if (!renderers.hasMoreElements()) {
			TextArea textArea=new TextArea();
			textArea.text=i18nResources.getStringProperty(
				"print.noGraph.label","NO GRAPH");
			ws.addEntity(textArea);
		}
		BBox bBox=ws.getContentBounds(g2D);
		ws.setViewBox(bBox);
		double hScale=hBounds/bBox.width;
		double vScale=vBounds/bBox.height;
		// use smaller value so scaled chart fits on page
		double scale=hScale<vScale ? hScale : vScale;
		// The cap applies only when scaling is on, so large areas don't blow up a small chart past
		// MAX_PRINT_SCALE.
		if (!noPrintableScale && scale>MAX_PRINT_SCALE)
			// don't scale too large
			scale=MAX_PRINT_SCALE;
		x=0; // absolute point (from bounds' origin)
		y=0;
		if (centerHorizontally)
			x=(hBounds-scale*bBox.width)/2;
		if (centerVertically)
			y=(vBounds-scale*bBox.height)/2;
		g2D.translate(x,y);
		if (!noPrintableScale)
			ws.setPrintScale(scale);
		ws.printView(g2D);
	}

	/**
	 * To allows buffer to be used again. 
	 */
	public void clearText() {
		textLines.clear();
	}
		
	/**
	 * MUST be set prior to printing if passed PageFormat not used
	 * instead of printerJob info. <P>
	 *
	 * Useful to set prior to print when graphical components are circumvented
	 * as can happen when printing in the context of gw component
	 */
	public void setPageBounds(
			double pageWidth, 
			double pageHeight, 
			int marginX, 
			int marginY) {
		this.pageWidth=pageWidth; 
		this.pageHeight=pageHeight; 
		this.marginX=marginX; 
		this.marginY=marginY; 
	}

	public static void showErrorDialog() {
		PropertyDialog.show(null,i18nResources,"error:error.general","*ok",(String[])null);
	}
}
