package aos.other;

import aos.jack.dicts.BAPI_PlanGraphLink;

public abstract class PassFailNode extends PlanGraphNode {

  // state labels
  static final String BLANK = "blank";
  static final String PASS = "pass";
  static final String FAIL = "fail";
  
  /**
   * Create a node whose outgoing links are labelled pass or fail.
   */
  public PassFailNode(String filePathName, String baseFileName, String projectName) {
    super(filePathName, baseFileName, projectName);
    omPvOzMv = new String[] { PASS, FAIL };
    oPs0zMDr = PASS;
  }
  
  /**
   * At most two outgoing links, one per label.
   */
  public boolean acceptsLinkTo(PlanGraphNode linkDest) {
    // only allow one link out of each state
    if (outLinks.getSize() < 2) return true;
    return false;
  }
  
  /**
   * Label for the next link: the default with none, the opposite of the existing one with one,
   * null once both exist.
   */
  public String nextLinkLabel() {
    if (outLinks == null || outLinks.getSize() == 0) {
      return oPs0zMDr;
    } else if (outLinks.getSize() == 1) {
      // guess something sensible
      BAPI_PlanGraphLink link = 
        (BAPI_PlanGraphLink) outLinks.elements().nextElement();
      // An unlabelled or blank first link is relabelled pass as a side effect.
      if (link.label == null || link.label.equals(BLANK))
        link.label = PASS;
      if (link.label.equals(PASS))
        return FAIL;
      else
        return PASS;
    } else {
      return null; 
    } 
  }
  
}
