package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

/**
 * Editor node for a parallel task. Its four subtypes are given by the PARALLEL_TASK constants.
 */
public class ParallelTaskNode extends PlanGraphNode {

    public static final String     PARALLEL_TASK1 = "parallel_task1";
    public static final String     PARALLEL_TASK2 = "parallel_task2";
    public static final String     PARALLEL_TASK3 = "parallel_task3";
    public static final String     PARALLEL_TASK4 = "parallel_task4";


    public ParallelTaskNode() {
        super("aos/ext/icons/PlanParallelTask.gif", "parallel_task",
              "aos.jack.ed.plan.ParallelTaskNode");

        // The subtype names this node offers, in the order of the constants above.
        ovWOzOlI = new String[] {PARALLEL_TASK1, PARALLEL_TASK2, PARALLEL_TASK3,
                                 PARALLEL_TASK4};
    }


    /**
     * Makes a fresh ParallelTaskNode and calls prepareNewNode on it before returning it.
     */
    public PlanGraphNode newNode() {
        PlanGraphNode node = new ParallelTaskNode();
        node.prepareNewNode();
        return node;
    }


    public boolean acceptsLinkFrom(PlanGraphNode fromNode) {
        // Accepts an incoming link only while there are none yet, so the node has at most one
        // inbound link.
        if (inLinks.getSize() >= 1) {
            return false;
        } else {
            return true;
        }
    }


    public boolean acceptsLinkTo(PlanGraphNode toNode) {
        // Accepts an outgoing link only while there are none yet, so the node has at most one
        // outbound link.
        if (outLinks.getSize() >= 1) {
            return false;
        } else {
            return true;
        }
    }


    public boolean isTeamOnly() { return true; }


    //
    // Returns true if the node has all the information it needs
    // in order to generate code.
    //
    protected boolean canGenerateCode() {
        // If subtype is null, initialize it
        //
        if (subtype == null) {
            // A node with no subtype yet takes the default here, so the equals checks below never
            // see null.
            subtype = getDefaultSubtype();
        }

        // Check for required information based on subtype
        //
        if (subtype.equals(PARALLEL_TASK3)) {
            // PARALLEL_TASK3 needs a non-empty first argument, PARALLEL_TASK4 a non-empty second
            // one, and every other subtype fails the check.
            String taskName = argumentText(0);

            return (taskName != null) && (!taskName.equals(""));
        } else if (subtype.equals(PARALLEL_TASK4)) {
            String taskName = argumentText(1);

            return (taskName != null) && (!taskName.equals(""));
        } else {
            return false;
        }
    }


    //
    // Returns true if it has enough information for
    // documentation to be generated.
    //
    public boolean showsDoc(PlanGraphHost type) {
        if (type.isDescriptive()) {
            // Documentation is possible only when doc is set and non-empty. Any type whose
            // isDescriptive is false gets false.
            return ((doc != null) && (!doc.equals("")));
        } else {
            return false;
        }
    }


    //
    // Writes code for the node.
    //
    public boolean writeCase(BAPI_PlanGraph pg, Hashtable ht, int depth,
                            JALFile f, UserDialogs dialogs) {
        // Build the code
        //
        switch (arguments.getSize()) {
        // One and two arguments produce the same code. Any other count reports an error but still
        // writes the rest of the node below.
        case 1:
            writeTraceEnter(f);
            break;
        case 2:
            writeTraceEnter(f);
            break;
        default:
            dialogs.error("Wrong number of arguments for node", new String[] {
                              "'" + getTypeName() + "' node" + " " + "'" + id + "'" +
                              " in graph '" + pg.name +
                              "' has the wrong number of arguments.", "It should have 1 or 2."
                          });
        }

        // The node always passes "true" as its outcome, unlike DecisionNode, which passes its
        // computed flag.
        writeTraceLeave(f, "true");

        // Null labels are passed, so the outgoing links are not split by label.
        writeLinks(pg, ht, null, null, f, dialogs);

        f.println("break;");

        return true;
    }


    public String getDefaultSubtype() {
        // An empty first argument gives PARALLEL_TASK1, and anything else gives PARALLEL_TASK3.
        // argumentText(0) must not return null here, or equals throws.
        if (argumentText(0).equals("")) {
            return PARALLEL_TASK1;
        } else {
            return PARALLEL_TASK3;
        }
    }

}
