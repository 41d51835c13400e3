/*
 * Represents a break statement, optionally labelled. Phase 3 checks that it sits inside a block it
 * can leave, and phase 5 prints it as Java text. processStatement instead turns it into a state of
 * the given FsmClassNode, at the level of the construct it leaves.
 */
package aos.jack.jac.compile;

public class BreakNode extends StatementNode {
    String label;

    /**
     * Shallow cloning returns this node; deep cloning makes a new one with the same label while
     * cloneOrigin points here.
     */
    public ParseTreeNode defCloneNode(NodeCloner cloner, boolean deep){
        BreakNode retVal = this;
        if(deep){
          ParseTreeNode.cloneOrigin = this;
          retVal = new BreakNode(label);
          ParseTreeNode.cloneOrigin = null;
        }
        return retVal;
    }


    public BreakNode(Object label) {
        this.label = (String) label;
    }

    protected void propagateRoot(SourceFileWrapper sfw, ParseTreeNode parent) {
        sourceFile = sfw;
        this.parent = parent;
    }

    protected void compile(int phase) {
        switch (phase) {
            case 4:
                break;
            case 3:
                // Unlabelled, the search for the enclosing block starts at this statement;
                // labelled, it starts at the labelled statement.
                StatementNode jumpTarget = label != null ? findLabel(label) : this;
                if (jumpTarget != null) jumpTarget = jumpTarget.findBlock();
                if (jumpTarget == null) {
                    error("Badly placed break statement");
                    return;
                }
                return;
            case 5:
                print("break");
                if (label != null) {
                    print(" ");
                    print(label);
                }
                printLine(";");
                return;
            default:
                missingMethod("compile(" + phase + ")");
        }
    }

    // *********** Processing section ************

    public void processStatement(FsmClassNode ctl) {
        StatementNode san;
        int level = findBreakLevel(label);
        if (level == -1) {
            error("Misplaced break statement.");
            return;
        }
        // The same assignment goes into ctl's break info and into the new case, ahead of its
        // break.
        ctl.addBreakInfo(san = mkStatement("__state = 0;"), level);
        CaseNode cn = ctl.createStateWithLevel(this, level);
        cn.addStatement(san);
        cn.addStatement(mkStatement("break;"));
        ctl.finishState(cn, null);
    }
}
