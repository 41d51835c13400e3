/*
 * Lets an object hold and hand back a SourceEditSession as its report.
 */
package aos.jack.ed;

import aos.other.SourceEditSession;

public interface ReportHolder
{
	public void setReport(SourceEditSession report);
	public SourceEditSession getReport();
}
