/*
 * Compiles an anonymous "#synthesis" or "#connection" reasoning method declared on TeamData. Phase
 * 1 lets ReasoningMethod build the plan class, then gives it a __logic field that init sets from
 * the task. For synthesis, phase 1 also adds a fixed-signature synthesis method to the parent
 * type. Phase 3 fills that method with a trampoline that casts the three generic tuples to the
 * declared parameter types. gcodeGen stores the source text of the method on the team data
 * descriptor.
 */
package aos.team.plugins;

import aos.jack.dicts.BAPI_Text;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.TypePluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.plugin.ReasoningMethod;

public class SynthesisMethod extends ReasoningMethod
{
  static String[] verbs = new String[]{"synthesis","connection"};

  public SynthesisMethod()
  {
    super(verbs);
  } 

  protected void verifySyntax()
  {
    // Any qualifier is an error and sets verbIndex to -1. On success the verb becomes the plan
    // name, which phase 1 tests for "synthesis".
    if (qualifierSize() != 0) {
      verbIndex = -1;
      error("The "+verbs[0]+" method must be anonymous.");
      return;
    }
    planName = verbs[verbIndex];
  }

  MethodNode synthesisMethod;
  private static final String synthesisSignature = 
"public FSM synthesis(\n" +
"  String team,\n" +
"  boolean wasAssert,\n" +
"  BeliefState truthValue,\n" +
"  Tuple gnT,\n" +
"  Tuple gkD,\n" +
"  Tuple gnD) { }\n";

  /**
   * Names of the typed locals. Declared parameters three to five give their types, and "g" plus
   * each name gives the matching tuple argument of the signature.
   */
  public static final String[] params = {"nT", "kD", "nD"};
  
  /**
   * Closes the try opened in compile and the block opened there. A failed cast makes the generated
   * method warn and return null.
   */
  public final static String end_tramp = 
"  } catch (Exception __e) {\n" +
"    Jak.warning(\"Unable to call synthesis method of \"+this+\" got \"+__e);\n"+
"    return null;\n"+
"  }\n"+
"  return synthesis(team, wasAssert, truthValue, nT, kD, nD);\n"+
"}\n";

  TeamData teamData;
  public void gcodeGen()
  {
    teamData = (TeamData)parent;
    BAPI_Text bapi = new BAPI_Text();
    bapi.lab = verbs[verbIndex];
    bapi.val = "#" + verbs[verbIndex] + " method (";
    String s = "";
    // Joins the compiled text of each parameter with commas, then appends the compiled body after
    // the closing parenthesis.
    for(int i=0;i<(parameter==null ? 0 : parameter.length);i++) {
      bapi.val += s + parameter[i].compileToString();
      s = ",";
    }
    bapi.val += ")\n";
    bapi.val += body.compileToString();
    if (verbIndex == 0) {
      teamData.bapi.synthesis = bapi;
    } else {
      teamData.bapi.connection = bapi;
    }
  }
  
  protected void compile(int code)
  {
    switch(code)
    {
    case 3:
      super.compile(code);
      // Only the synthesis form creates this method, so a connection method stops here.
      if (synthesisMethod == null) return;

      if (parameter != null && parameter.length == 6) {
        StringBuffer params = new StringBuffer(100);
        params.append("{\n");
        int i;
        // this.params means the static name array, because the local StringBuffer params shadows
        // it. For a fourth parameter of type Foo this emits "Foo nT;" and later "nT = (Foo)gnT;".
        for (i = 0; i < this.params.length; i++) {
          TypeRefNode typeD = parameter[i+3].typeRef;
          typeD.resolve(this, "class");
          params.append(typeD.typeName());
          params.append(" "+this.params[i]+";\n");
        }
        params.append("try {\n");
        for (i = 0; i < this.params.length; i++) {
          TypeRefNode typeD = parameter[i+3].typeRef;
          params.append(this.params[i]+" = (");
          params.append(typeD.typeName());
          params.append(")g"+this.params[i]+";\n");
        }
        params.append(end_tramp);
        synthesisMethod.appendBody(mkStatement(params.toString()));
      } else {
        // With any other parameter count the body just returns null, so the generated method still
        // compiles.
        error("#synthesis method has incompatible parameters");
        synthesisMethod.appendBody(mkStatement("return null;\n"));
      }
      break;

    case 1:
      super.compile(code);
      planClass.appendMember(mkMember("public LogicEnv __logic;"));
      planClass.appendMethod(mkMethod("public FSM init(Task t) {"+
	" __logic = t.logic; return super.init(t); }\n"));

      if (planName.equals("synthesis"))
      {
	TypePluginNode node = (TypePluginNode)parent;
	synthesisMethod = node.mkMethod(synthesisSignature);
	node.addMethod(synthesisMethod);
      }
      break;
    
    default:
      super.compile(code);
    }
  }
}
