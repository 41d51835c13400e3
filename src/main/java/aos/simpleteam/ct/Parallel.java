/*
 * Compiles an "@parallel(type, condition, exception) { ... }" statement in a plan body into a
 * ParallelFSM expression. buildFSM processes the condition and generates each body statement as an
 * inner generator through the GeneratorContainer. The returned indices are stored as a static int
 * array member on the enclosing plan. The returned expression passes the type and exception
 * arguments and the array name, plus the condition's cursor operand index or -1 when the condition
 * is not a cursor.
 */
package aos.simpleteam.ct;

import aos.jack.base.plugin.plan.ct.Plan;
import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.FSMAtPluginNode;
import aos.jack.jac.compile.GeneratorContainer;
import aos.jack.jac.compile.StatementNode;
import aos.jack.jac.compile.BlockNode;

public class Parallel extends FSMAtPluginNode
{  
   Plan plan;

   public Parallel()
   {
      has_body = true;
   }

   protected void verifySyntax()
   { if(argument == null || argument.length != 3)
        error("expected @parallel(<TYPE>, <CONDITION>, <EXCEPTION>) { <statement) ... } ");
   }

   private void castEnclosingPlan()
   {   Plan plan = (Plan)enclosingType;
   }
   
   /**
    * Static, so the numbering continues across every plan compiled by the same class; it advances
    * only when a body is built.
    */
   private static int parallelId = 1;
   protected ExpressionNode buildFSM(GeneratorContainer pg)
   {
     ExpressionNode expr1 = argument[0]; 
     ExpressionNode expr2 = argument[1]; 
     ExpressionNode expr3 = argument[2]; 

     plan = (Plan)enclosingType;

      if (body != null && body instanceof BlockNode)
        { // Create list of statements FSM
          StatementNode s;
          expr2.processCondition(pg, true);

          // The cursor operand index, or -1, is embedded as a literal in the generated expression.
          int cursorno =  expr2.isCursor() ? pg.genOperandIx(expr2, true) : -1;
          StringBuffer fsmcode = new StringBuffer();

          // e.g. the first @parallel with three statements yields "private static int[]
          // __parallelData_1 = { a, b, c };", where each entry is the index addGenInner returned.
          fsmcode.append("private static int[] __parallelData_");
          fsmcode.append(parallelId);
          fsmcode.append(" = {");
          // com starts empty so that commas fall only between entries.
          String com = "";
          for (int i = 0; i < body.statements.length; i++)
          { s = body.statements[i];
            fsmcode.append(com);
            fsmcode.append("\n    ");
            fsmcode.append(pg.addGenInner(plan, s));
            com = ","; 
          }
          fsmcode.append("};\n"); 

          plan.appendMember(mkMember(fsmcode.toString()));

          // #0# and #1# are filled from expr1 and expr3; the post-increment makes the array name
          // match the member appended above before the counter moves on.
          return (ExpressionNode)translate(
                     "new ParallelFSM(agent, __task, this, #0#, " + cursorno 
                                 + ", #1#, __parallelData_" + (parallelId++) 
                                 + ")",
                        "Expression",
                        new Object[] { expr1, expr3 },
                        new String[] { "Expression", "Expression" } ); 
        }
        else
           error("expected @parallel(<TYPE>, <CONDITION>, <EXCEPTION>) { <statement> ... } missing body");

      // Reached only after the error for a body that is missing or not a block.
      return null;
   }
}
