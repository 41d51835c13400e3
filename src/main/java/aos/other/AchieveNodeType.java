/*
 * A plan-graph node type that emits code testing @achieve or @insist on its two arguments. The
 * result goes into a generated __nodeSucceeded flag, and trace output and the pass and fail links
 * follow it. The constructor sets the icon, the type name, the editor class and the allowed
 * subtypes. newNode returns a fresh, prepared instance of the same type.
 */
package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class AchieveNodeType extends PassFailNode
{
  public static final String ACHIEVE_SUBTYPE = "achieve";
  public static final String INSIST_SUBTYPE = "insist";


  /**
   * Standard constructor
   */
  public AchieveNodeType()
  {
    super("aos/ext/icons/PlanAchieve.gif", "achieve",
          "aos.jack.ed.plan.AchieveNode");

    // These two strings are the subtypes writeCase recognises; any other subtype value takes its
    // error branch.
    ovWOzOlI = new String[] { ACHIEVE_SUBTYPE,
                           INSIST_SUBTYPE  };
  }    

  public PlanGraphNode newNode()
  {
    AchieveNodeType ant = new AchieveNodeType();
    ant.prepareNewNode(); 

    return ant;
  }

  /**
   * Generate code for this node and its links in the Java file.
   */
  public boolean writeCase(BAPI_PlanGraph plan, Hashtable nodeNameKeys,
                          int nextID, JALFile codeFile,
                          UserDialogs output)
  {
    switch (arguments.getSize())
    {
      case 2:
        writeTraceEnter(codeFile);
        String belief = argumentText(0);
        String goal = argumentText(1);

        codeFile.println("boolean __nodeSucceeded;");

        // Argument 0 is passed first and argument 1 second, so arguments b and g with subtype
        // achieve produce the line if(@achieve(b, g)).
        if (subtype.equals(ACHIEVE_SUBTYPE))
        {
          codeFile.println("if(@achieve(" + belief + ", " + goal + "))");
        }
        else if (subtype.equals(INSIST_SUBTYPE))
        {
          codeFile.println("if(@insist(" + belief + ", " + goal + "))");
        }
        else
        {
          // On an unknown subtype the error is reported, and generation goes on to write the
          // assignment lines below.
          output.error("Unrecognized subtype for node",
                       new String[] { 
                           "The node subtype '" + subtype
                              + "' in graph '" + plan.name,
                           "' is not appropriate for a '" + getTypeName()
                              + "' node." });
        }
        codeFile.indent();
        codeFile.println("__nodeSucceeded = true;");
        codeFile.unindent();
        codeFile.println("else");
        codeFile.indent();
        codeFile.println("__nodeSucceeded = false;");
        codeFile.unindent();
        break;

      default:
        output.error("Wrong number of arguments for node",
                     new String[] {
                          "'" + getTypeName() + "' node "  
                              + " in graph '" + plan.name 
                              + "' has the wrong number of arguments.",
                          "It should have 2." });
        // The flag is still declared, set to true, so the trace and link code written after the
        // switch can refer to __nodeSucceeded.
        codeFile.println("boolean __nodeSucceeded = true;");
        break;
    }

    writeTraceVariables(codeFile);
    writeTraceLeave(codeFile, "__nodeSucceeded");

    // Links are written only after the trace lines, and the closing break ends the generated case
    // for this node.
    writeLinks(plan, nodeNameKeys, "pass", "fail", codeFile, output);
    codeFile.println("break;");

    return true;
  }
}
