/*
 * Represents a continue statement, optionally labelled. Phase 3 finds the block it targets and
 * keeps it in target, and phase 5 prints it as Java. processStatement turns it into a new state of
 * the FsmClassNode at the level found for the label.
 */
package aos.jack.jac.compile;

public class ContinueNode extends StatementNode {
    String label;
    /**
     * Block found in phase 3 from the label or from this statement; stays null until then or if
     * the search fails.
     */
    BlockNode target;

    public ParseTreeNode defCloneNode(NodeCloner cloner, boolean deep){
        ContinueNode retVal = this;
        if(deep){
          ParseTreeNode.cloneOrigin = this;
          retVal = new ContinueNode(label);
          ParseTreeNode.cloneOrigin = null;
        }
        return retVal;
    }


    public ContinueNode(Object label) {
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
                StatementNode jumpTarget = label != null ? findLabel(label) : this;
                if (jumpTarget != null) jumpTarget = jumpTarget.findBlock();
                if (jumpTarget == null) {
                    error("Badly placed continue statement");
                    return;
                }
                target = (BlockNode) jumpTarget;
                return;
            case 5:
                print("continue");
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
        // Uses findLevel, where break uses findBreakLevel; -1 means no enclosing level matches.
        int level = findLevel(label);
        if (level == -1) {
            error("Misplaced continue statement.");
            return;
        }

        // The assignment object both goes into ctl's break info and becomes the first statement of
        // the new case.
        ctl.addBreakInfo(san = mkStatement("__state = 0;"), level);
        CaseNode cn = ctl.createStateWithLevel(this, level);
        cn.addStatement(san);
        cn.addStatement(mkStatement("break;"));
        ctl.finishState(cn, null);
    }
}
