package aos.jack.ed;

import aos.other.oOCzMDdi;

/**
 * Implementers store and return one report object.
 */
public interface ReportHolder
{
	public void setReport(oOCzMDdi report);
	public oOCzMDdi getReport();
}
