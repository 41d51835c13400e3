/*
 * A text code block for a reasoning method, naming ReasoningMethod as its extension target and
 * accepting a new value only when no owner is set or its owning plan allows that name.
 */
package aos.jack.ed;

import aos.apib.JacobExtender;
import aos.jack.dicts.BAPI_Plan;

/**
 Subclass of Text code block that implements extra methods required by
 JacobExtender.
 */
public class ReasoningMethodText
    extends Text
    implements JacobExtender {
    public ReasoningMethodText() {
        isPlainText = false;
    }
    /**
     From JacobExtender interface.
     */
    public String getTarget() {
        return "aos.jack.ed.ReasoningMethod";
    }
    /**
     * A missing owner only logs an error and still stores the value; any non-plan owner, or a name
     * refused by canNameTextMethod, returns false.
     */
    public boolean setValue(String val) {
        if (owner == null) {
            System.err.println("ERROR: don't know reasoning method's Plan!");
            return super.setValue(val);
        } else if (owner instanceof BAPI_Plan
                && PlanSourceWriter.canNameTextMethod((BAPI_Plan)owner,
                                              val, false)) {
            return super.setValue(val);
        } else {
            return false;
        }
    }
}
