/*
 * Holds one page format shared by all frames of this type, taken from the default printer job's
 * default page when the class loads and replaceable through setPageFormat.
 */
package aos.other;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JFrame;

/** Add a base frame with our singleton variables */

public class PkgMgrFrame extends JFrame {
	static private PageFormat pageFormat = null;
	static {
		pageFormat = PrinterJob.getPrinterJob().defaultPage();
	}

	static public PageFormat getPageFormat() {
		return pageFormat;
	}

	static public void setPageFormat(PageFormat newPF) {
		pageFormat = newPF;
	}
}
