/*
 * Compiler plugin node for the @parallel statement, which turns a block of statements into a
 * ParallelFSM construction expression. verifySyntax accepts three or four arguments: type,
 * termination condition, termination exception and an optional monitor. buildFSM casts the
 * enclosing type to a Plan, generates one inner FSM per statement, and appends two static arrays
 * to that plan. The first array holds the inner indices and the second holds the statement labels.
 * The returned expression passes both arrays to ParallelFSM. A static counter keeps the array
 * names distinct across every Parallel node.
 */
package aos.extension.parallel;

import aos.jack.base.plugin.plan.ct.Plan;
import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.FSMAtPluginNode;
import aos.jack.jac.compile.GeneratorContainer;
import aos.jack.jac.compile.LabelNode;
import aos.jack.jac.compile.StatementNode;
import aos.jack.jac.compile.VariableDeclNode;
import aos.jack.jac.compile.BlockNode;

public class Parallel extends FSMAtPluginNode
{
    @Override
    protected void verifySyntax() 
    {
        // A null argument array is rejected here as well as a count outside 3..4.
        if( (argument==null)  || (argument.length<3) || (argument.length>4)) {
            error("expected @parallel(  <Type of parallel>,  <TerminationCondition>,  <TerminationException> [ , <ParallelMonitor> ] ) { <statement> ... } ");
        }
    }

    private void resolvePlan() {
        // Throws ClassCastException if the enclosing type is not a Plan.
        plan = (Plan) enclosingType;
    }


    Plan                        plan;

    
    public Parallel()
    {
        has_body = true;
    }

    /**
     * Shared by all Parallel nodes; each buildFSM takes the next value, so the first call
     * generates __parallelData_1 and __parallelLabels_1.
     */
    private static int dataIdCounter     = 1;
    
    /**
     *  Stub: reports once that no gcodeGen is available.
     */
    static boolean gcodeGenReported = false;
    public void gcodeGen() {
        // The flag is static, so the message appears once per JVM whatever the number of nodes.
        if( ! gcodeGenReported) System.err.println("**** NO gcodeGen "+getClass().getName());
        gcodeGenReported = true;
    }
    

    @Override
    protected ExpressionNode buildFSM(GeneratorContainer c)
    {
        ExpressionNode type      = argument[0];
        ExpressionNode condition = argument[1];
        ExpressionNode exception = argument[2];
        ExpressionNode monitor   = null;
        if (argument.length==4) monitor   = argument[3];  

        resolvePlan();

        // Returns null after reporting an error, so the caller gets no expression.
        if ( (body == null)
             || (!(body instanceof BlockNode)))
            {
                error("Missing body");
                return null;
            }

        // Lets the generated expression name ParallelFSM without qualification.
        plan.appendImported(newImport(newName("aos.extension.parallel.ParallelFSM"),true));
        
        condition.processCondition(c,true);    
    
        // Operand index of the condition when it is a cursor, otherwise -1; either way it is
        // spliced into the constructor text.
        int             cursor  = (condition.isCursor()?c.genOperandIx(condition,true) : -1);
        String td = "";
        String tl = "";
        int dataId;
        synchronized(getClass())
        {
            dataId = dataIdCounter++;
        }
        td = "private static int[] __parallelData_"+dataId+" = {\n";
        tl = "private static String[] __parallelLabels_"+dataId+" = {\n";
        // With two statements, the first labelled a, this yields data {i0, i1} and labels {"a",
        // null}, where i0 and i1 come from addGenInner.
        for(int itask = 0  ; itask < body.statements.length ; itask++)
        { 
            // skip labels to find the statement itself
            StatementNode fc = body.statements[itask];
            while (fc instanceof LabelNode) fc = ((LabelNode) fc).statement;
            // Declarations add no entry to either array.
            if (fc instanceof VariableDeclNode) warning("A variable declaration as a parallel statement does not make sense and is ignored");
            else
                {
                    // The undereferenced statement is used so that getLabel sees its label.
                    StatementNode st = body.statements[itask];
                    int ip = c.addGenInner(plan, st);
                    String lb = st.getLabel();
                    String end = ",\n";
                    td  = td + "    "+ ip;
                    tl = tl + "    " + (lb==null?"null":"\""+lb+"\"");
                    // The last statement gets a bare newline instead of a comma, keeping the array
                    // initializer well formed.
                    if (itask >= (body.statements.length-1)) end = "\n"; 
                    td = td + end;
                    tl = tl + end;
                }
        }
        td = td + "};\n";
        tl = tl + "};\n";
        plan.appendMember(mkMember(td));
        plan.appendMember(mkMember(tl));
    
        // A literal null expression is substituted so that placeholder #2# always has a value.
        if (monitor==null) monitor = (ExpressionNode)translate("null","Expression");
    
        // Placeholders #0#, #1# and #2# are filled in order with type, exception and monitor.
        return (ExpressionNode) translate("new ParallelFSM(agent, __task, this, #0#, "+cursor+", #1#, __parallelData_"+dataId+", __parallelLabels_"+dataId+", #2#)",
            "Expression",
            new Object[] {type,exception,monitor},
            new String[] {"Expression","Expression","Expression"});
    }
}
