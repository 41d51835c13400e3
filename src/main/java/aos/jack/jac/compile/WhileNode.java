/*
 * Represents a while loop, which is checked and written as Java or lowered into state machine
 * states. At level 4, compile resolves the condition and body before requiring a boolean
 * condition; at level 5 it prints the loop. processStatement takes a break level from the context
 * before processing the body. findBreakLevel and findLevel return that level for unlabelled
 * lookups, while labelled lookups go to the parent.
 */
package aos.jack.jac.compile;

public class WhileNode extends StatementNode
{
    ExpressionNode condition;
    StatementNode body;
    /**
     * Set by processStatement from enterBreakScope; findLevel reports one more than this value.
     */
    int breakLevel;
    
    public ParseTreeNode defCloneNode(NodeCloner ctx, boolean asRoot)
    {
        WhileNode copyRoot = this;
        if (asRoot)
        {
            cloneOrigin = this;
            copyRoot = new WhileNode(condition, body);
            cloneOrigin = null;
        }
        copyRoot.condition = (ExpressionNode)ctx.cloneNode(
            copyRoot.condition, asRoot);
        copyRoot.body = (StatementNode)ctx.cloneNode(
            copyRoot.body, asRoot);
        return copyRoot;
    }

    public WhileNode(Object arg0, Object arg1)
    {
        super();
        condition = (ExpressionNode)arg0;
        body = (StatementNode)arg1;
    }

    protected void propagateRoot(SourceFileWrapper node, ParseTreeNode parent)
    {
        this.sourceFile = node;
        this.parent = parent;
        if (condition != null) condition.propagateRoot(sourceFile, this);
        if (body != null) body.propagateRoot(sourceFile, this);
    }

    /**
     * A null label means the nearest loop, so this node answers; a label is passed up through the
     * parents, giving -1 when none is left.
     */
    protected int findBreakLevel(String labelName)
    {
        if (labelName == null)
            return breakLevel;
        else
            if (parent == null)
                return -1;
            else
                return parent.findBreakLevel(labelName);
    }

    protected int findLevel(String labelName)
    {
        if (labelName == null)
            return breakLevel+1;
        else
            if (parent == null)
                return -1;
            else
                return parent.findLevel(labelName);
    }
    
    protected void compile(int level)
    {
        switch (level)
        {
        case 3:
            condition.compile(level);
            if (body != null)
                body.compile(level);
            return;
        // Both parts are compiled first so the condition's type is known when isBoolean is called;
        // for a variable condition that call also sets asBoolean.
        case 4:
            condition.compile(level);
            if (body != null) body.compile(level);
            if (!condition.isBoolean())
            {
                error("The condition must be a boolean expression");
                return;
            }
            return;
        case 5:
            print("while (");
            condition.compile(level);
            print(")");
            if (body != null)
            {
                if (body instanceof BlockNode)
                    print(" ");
                body.subgenerate();
            }
            else
            {
                printLine("");
                println();
                printLine(";");
                println();
            }
            return;
        default:
            missingMethod("compile("+level+")");
        }
    }

    /**
     * spos and epos both hold the next state number taken before the condition is added. The break
     * scope is entered before the body is processed, so lookups through findBreakLevel inside the
     * body see this loop's level. Afterwards, the number values from label1 on are filled with
     * epos.
     */
    public void processStatement(FsmClassNode ctx)
    {
        int saveLabels = ctx.linkCount();
        int spos = ctx.nextState;
        int epos = ctx.nextState;
        ctx.addCondition(condition, true);
        int label1 = ctx.numberNodeCount();
        breakLevel = ctx.enterBreakScope();
        if (body != null)
            body.processStatement(ctx);
        ctx.exitBreakScope(this, label1, saveLabels, spos);
        ctx.fillNumberValuesFrom(label1, epos);
        ctx.resolveBreaks(breakLevel, spos);
    }

}
