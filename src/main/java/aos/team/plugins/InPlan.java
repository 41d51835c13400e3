/*
 * Compiles a plan's role clauses into plan members, bindings and the checkRole, initRole and
 * __setTaskTeam methods, and records them in the plan description. The parent must be a TeamPlan.
 * verifySyntax first folds the deprecated verbs 4 and 5 into 1 and 3. Phase 1 makes sure the
 * needed methods exist, and phase 3 picks one of four compile paths by verb, qualifier count and
 * arguments.
 */
package aos.team.plugins;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.MemberNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.StatementNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

/**
 * Handles expressions of the form:
 *   #{applicable_for|uses} role ( ( <RoleContainer> | <Type> ) <Ident> | <Ident1> 'as' <Ident2> [ '(' <Ident3> ')' ]) ';'
 * Add this to plan declarations.
 */

public class InPlan extends HashPluginNode
{
   public InPlan ()
   {
      hasArgs = true;
      hasBody = false;
      hasParameters = true;
      verbTable = VERBS;
   }
   static String[] VERBS = { "applicable_for", "applicable_from", "uses", "requires", "applicable_for_peer", "needs" };

   protected void verifySyntax ()
   {
      // Deprecated verbs are rewritten in place: applicable_for_peer (4) becomes applicable_from
      // (1) and needs (5) becomes requires (3), so later checks see only 0 to 3.
      if ( verbIndex > 3 )
      {
         int vi = verbIndex==4 ? 1 : 3;

         warning("The form '"+VERBS[verbIndex]+"' is deprecated, and you should use '"+VERBS[vi]+"' instead.");
         verbIndex = vi;
      }
      if ( verbIndex <= 1 )
      {
         if ( qualifierSize() != 2 || argument != null )
            error("Expected #"+VERBS[verbIndex]+" role <Type> <Ident> ;");
         return;
      }
      // From here only uses (2) and requires (3) remain. The clause needs two qualifiers, or four
      // with 'as' third, and requires must use the four-qualifier form with at most one size
      // argument.
      if ( qualifierSize() != 2 && (qualifierSize() != 4 || !"as".equals(qualifier[2])) )
      {
         reportExpectedAsForm();
         return;
      }
      if ( verbIndex == 3 && qualifierSize() != 4 ) reportExpectedAsForm();
      if ( argument == null )
         return;
      if ( argumentSize() != 1 ) reportExpectedAsForm();
   }

   private void reportExpectedAsForm ()
   {
      if ( argument == null )
         error("Expected #"+VERBS[verbIndex]+" role <Type> <Ident> as <Ident> ;");
      else
         error("Expected #"+VERBS[verbIndex]+" role <Type> <Ident> as <Ident> ( <size> ) ;");
   }

   TeamPlan teamPlan;
   TypeRefNode roleType;

   void reset ()
   {
   }

   /**
    * Looks for another InPlan on the same plan whose verb is applicable_for or applicable_from,
    * because a plan may bind only one applicable role.
    */
   boolean hasOtherApplicableFor ()
   {
      for ( int i = 0 ; i < teamPlan.hashPlugin.length ; i++ )
      {
         HashPluginNode pn = teamPlan.hashPlugin[i];
         if ( pn != this
              && pn instanceof InPlan
              && pn.verbIndex < 2 )
            return true;
      }
      return false;
   }

   void compileApplicableRole ()
   {
      roleType = newTypeRef(qualifier[0],false);
      roleType.resolve(this,"role");
      String rt = roleType.typeName();
      String rv = qualifier[1];
      teamPlan.appendMember(mkMember("public " + rt + " " + rv + ";"));
      // Prepended so the role test runs before checkRole's existing statements. The task must be a
      // TeamTask whose role has mirror equal to (verbIndex != 0), so applicable_for needs a
      // non-mirror role and applicable_from a mirror one, and the role must be of the resolved
      // type.
      addCheckRoleStatement(
            true,
            "{\n"+
            "  if (ev.task == null || !(ev.task instanceof TeamTask))\n" +
            "    return false;\n" +
            "  TeamTask t = (TeamTask)ev.task;\n" +
            "  if (t.role == null || t.role.mirror != "+ (verbIndex != 0) +")\n"+
            "     return false;\n"+
            "  if ( !(t.role instanceof " + rt +") ) \n"+
            "  return false;"+
            "}");
      if ( hasOtherApplicableFor() ) error("Multiple 'applicable for' statements.");
      else
      {
         teamPlan.appendMethod(
            teamPlan.mkMethod(
               "public void initRole(Task __tsk)\n{\n"+
               "  TeamTask __t = (TeamTask)__tsk;\n"+
               "  " + rv + " = (" + rt + ")__t.role;\n"+
               "}"));
      }
      teamPlan.bindMember("((TeamPlan)this).isHandledRole(__a, \""+ rt +"\", " +
                                   (verbIndex != 0) + ")", null, null );
   }


   void compileRoleContainer ()
   {
      roleType = newTypeRef(qualifier[0],false);
      roleType.resolve(this,"role");
      String rt = roleType.typeName();
      String fn = rt + "Container";
      String iv = qualifier[1];
      // The container is fetched as a named agent object under the clause's name and
      // "<Type>Container", and only when the plan has no member of that name yet.
      if ( teamPlan.findMember(iv) < 0 )
         teamPlan.bindExpr(
               "(" + fn + ") (getAgent().getNamedObject(\"" + iv + "\",\"" + fn + "\"))" ,
               fn, iv );
   }

   /**
    * Returns the plan's first method with this name, or builds one from the template and appends
    * it, so repeated calls share one method.
    */
   MethodNode findOrAddMethod (String n, String mt)
   {
      for ( int i = 0 ; i < teamPlan.methodSize() ; i++ )
      {
         if ( teamPlan.methods[i].name.equals(n) )
            return teamPlan.methods[i];
      }
      MethodNode mn = mkMethod(mt);
      teamPlan.appendMethod(mn);
      return mn;
   }

   MethodNode setTaskTeamMethod ()
   {
      return findOrAddMethod("__setTaskTeam", "public void __setTaskTeam() { }");
   }

   MethodNode checkRoleMethod ()
   {
      return findOrAddMethod("checkRole", "public boolean checkRole(Event ev) { return true; }");
   }

   void addCheckRoleStatement (boolean pre, String sr)
   {
      MethodNode mn = checkRoleMethod();
      StatementNode sn = mkStatement(sr);
      // Statements that are not prepended go just before the last body statement, which keeps the
      // template's trailing return true last.
      if ( pre )
         mn.prependBody(sn);
      else mn.body.insertStatement(sn,mn.body.statementCount()-1);
   }

   void compileSingleRoleFiller ()
   {
      String r = qualifier[0];
      String rc = qualifier[1];
      String rj = qualifier[3];
      roleType = newTypeRef(r,false);
      roleType.resolve(this,"role");
      String rt = roleType.typeName();
      String fn = rt + "Container";
      MemberNode mn = mkMember("public " + rt + " " + rj + ";");
      teamPlan.appendMember(mn);
      if ( teamPlan.findMember(rc) < 0 )
         teamPlan.bindExpr(
               "(" + fn + ") (getAgent().getNamedObject(\"" + rc + "\",\"" + fn + "\"))" ,
               fn, rc);
      // Only requires fills the role at task setup: __setTaskTeam takes the container's next
      // filler through __checkCycle and casts it to the role type.
      if ( verbIndex == 3 )
         setTaskTeamMethod().appendBody(mkStatement(rj+" = ("+rt+")__checkCycle("+rc+".nextFiller());"));
   }

   void compileRoleArrayFiller ()
   {
      String r = qualifier[0];
      String rc = qualifier[1];
      String rj = qualifier[3];
      roleType = newTypeRef(r,false);
      roleType.resolve(this,"role");
      String rt = roleType.typeName();
      String fn = rt + "Container";
      // The array length is the single size argument, substituted for #0# as an expression. The
      // first translated node is the field declaration.
      Object[] vf = (Object[])translateWith("public "+rt+" [] "+rj+" = new "+rt+" [ #0# ] ;",
                                       "VariableDeclaration",
                                       argument[0], "Expression");
      MemberNode mn = (MemberNode)vf[0];
      teamPlan.appendMember(mn);
      if ( teamPlan.findMember(rc) < 0 )
         teamPlan.bindExpr(
               "(" + fn + ") (getAgent().getNamedObject(\"" + rc + "\",\"" + fn + "\") )" ,
               fn, rc);
      if ( verbIndex == 3 )
         setTaskTeamMethod()
            .appendBody(mkStatement("for (int i=0; i<" + rj + ".length; i++) \n" +
                                    rj+"[i] = ("+rt+")__checkCycle("+rc+".nextFiller());"));
   }

   public void gcodeGen ()
   {
      teamPlan = (TeamPlan)parent;
      roleType = newTypeRef(qualifier[0],false);
      roleType.resolve(this,null);
      switch ( verbIndex )
      {
      // Cases fall through: verbs 1 and 4 become 1 before sharing case 0, and verbs 3 and 5 become
      // 3 before sharing case 2.
      case 1:
      case 4: verbIndex = 1;
      case 0: teamPlan.tbapi.applicable_role =
                      FileTypes.createFileRef(
                              null,
                              qualifier[0],
                              qualifier[1],
                              roleType.typeName(),
                              ".grole",
                              VERBS[verbIndex]);
              break;
      case 3:
      case 5: verbIndex = 3;
      case 2: String va = " ";
              if ( argument != null )
              {
                 String cm = "(";
                 for ( int i = 0 ; i < argument.length ; i++ )
                 {
                    va += cm + argument[i].compileToString();
                    cm = ",";
                 }
                 va += ")";
              }
              // For requires role T c as r (n), the text goes from " (n)" to " as r (n)", so the
              // recorded name is "c as r (n)".
              if ( qualifierSize() == 4 )
                 va = " as " + qualifier[3] + va;
              FileTypes.createFileRef(
                      teamPlan.tbapi.roles,
                      qualifier[0],
                      qualifier[1] + va,
                      roleType.typeName(),
                      ".grole",
                      VERBS[verbIndex]);
      }
   }

   protected void compile(int phase)
   {
      switch (phase)
      {
      case 1:
         teamPlan = (TeamPlan)parent;
         // Creating these in phase 1 puts them on the plan before any phase 3 work, so checkRole
         // exists with its default return true even if no statement is added later.
         if ( verbIndex == 3 ) setTaskTeamMethod();
         checkRoleMethod();       //  Force if method's absent.
         break;
      case 3:
         // Checked in order: the applicable verbs, then the two-qualifier container form, then the
         // 'as' form without or with a size argument.
         if ( verbIndex <= 1 )
            compileApplicableRole();
         else if ( qualifierSize() == 2 )
            compileRoleContainer();
         else if ( argument == null )
            compileSingleRoleFiller();
         else compileRoleArrayFiller();
         teamPlan.propagateRoot();
         break;
      default:
         missingMethod("compile(" +Integer.toString(phase) + ")");
      }
   }
}
