/*
 * Compiles a team's performs and requires role clauses. performs (verb 0) adds one container field
 * per role plus handled registration. requires (verb 1) adds a public role container with a
 * minimum and maximum and registers it under several names. The parent must be a Team. Phase 1
 * declares the fields and sets containerFieldName and containerFieldAdded, which phase 3 reads
 * when it appends to the team's init methods.
 */
package aos.team.plugins;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.StatementNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

/**
 * Handles expressions of the form:
 *   #performs role <Type> ';'
 *   #requires role <Type> <Ident> ( <min> , <max> ) ';'
 * Add this to team declarations.
 */

public class InTeam extends HashPluginNode
{
   public InTeam ()
   {
      hasArgs = true;
      hasBody = false;
      hasParameters = true;
      verbTable = VERBS;
   }
   static String[] VERBS = { "performs", "requires" };

   protected void verifySyntax ()
   {
      switch ( verbIndex )
      {
      default: error("Expected #{performs|requires} role ...");
               break;
      case 0:  if ( qualifierSize() != 1 || argument != null )
                  error("Expected #performs role <Type> ;");
               break;
      // requires needs a type, a name and exactly two arguments: the minimum and the maximum.
      case 1:  if ( qualifierSize() != 2 || argument == null )
                  error("Expected #requires role <Type> <ident> ( <min> , <max> )");
               else if ( argumentSize() != 2 )
                  error("Expected #requires role <Type> <ident> ( <min> , <max> )");
      }
   }

   Team team;
   TypeRefNode roleType;
   TypeRefNode spareRoleType;
   String containerFieldName;

   boolean containerFieldAdded = false;

   void declarePerformsField ()
   {
      // For role Scout the field is __HR_Scout_performs. A second performs of the same role finds
      // that field and leaves containerFieldAdded false.
      containerFieldName = "__HR_" + qualifier[0] + "_performs";
      if ( team.findMember(containerFieldName) >= 0 )
         return;
      team.appendMember(mkMember("private " + qualifier[0] + "Container " + containerFieldName + ";"));
      containerFieldAdded = true;
   }

   void addHandledStatements ()
   {
      team.initDescMethod.appendBody(mkStatement(qualifier[0] + ".handled(this);"));
      // Every performs clause registers handled(this), but only the clause that declared the field
      // creates the container and calls addHandledRole, so this happens once per role.
      if ( !containerFieldAdded )
         return;
      roleType = newTypeRef(qualifier[0],false);
      roleType.resolve(this,"role");
      String rt = roleType.typeName();
      String cn = rt + "Container";
      team.init1Method.appendBody(
            mkStatement(
               containerFieldName + " = new " +
               cn + "(\"" + containerFieldName + "\"" +
               ",this);"));
      team.init1Method.appendBody(
            mkStatement(
               "addHandledRole(" + containerFieldName + ");"));
   }

   StatementNode createRoleContainer (String rv, String cn)
   {
      // With two arguments, they become the container's minimum and maximum expressions; otherwise
      // 1 and 0 are passed.
      if ( argumentSize() == 2 )
      {
         String[] rt = { "Expression", "Expression" };
         return (StatementNode)translate(
               rv + " = new " + cn +
               "(\"" + rv + "\", this, #0# , #1# );",
               "Statement", argument, rt);
      }
      return (StatementNode)translate(
               rv + " = new " + cn +
               "(\"" + rv + "\", this, 1, 0);",
               "Statement");
   }

   void declareRequiredRole ()
   {
      if ( !team.isTeam() )
         error("Only teams have required roles, and " + team.name + " is not a team.");
      team.appendMember(mkMember("public " + qualifier[0] + "Container " + qualifier[1] + ";"));
   }

   void addPerformedRole ()
   {
      roleType = newTypeRef(qualifier[0],false);
      roleType.resolve(this,"role");
      String rt = roleType.typeName();
      String cn = rt + "Container";
      String rv = qualifier[1];
      // Create role container, initialisers, register.
      team.init1Method.appendBody(createRoleContainer(rv,cn));
      team.init1Method.appendBody(
         mkStatement(
            "   addContainer(\"" + rt + "(peer)\", " + rv + ");" ));
      // The container is added under "<Type>(peer)" before addRole and under "<Type> <name>" after
      // it. The named object uses the same name and "<Type>Container" strings that plan bindings
      // pass to getNamedObject.
      team.addRole(rt, rv);
      team.init1Method.appendBody(
         mkStatement(
            "   addContainer(\"" + rt +" " + rv + "\", " + rv + ");" ));
      team.init1Method.appendBody(
         mkStatement(
            "setNamedObject(\"" + rv + "\", \"" + cn + "\", " + rv + ");" ));
      team.initDescMethod.appendBody(
         mkStatement(qualifier[0] + ".used(this);"));
      team.initDescMethod.appendBody(
         mkStatement("addNamedObject(\"" + rv + "\", \"" + cn + "\", 0);"));
   }

   public void gcodeGen ()
   {
      team = (Team)parent;
      roleType = newTypeRef(qualifier[0],false);
      roleType.resolve(this,null);
      if ( this.verbIndex == 1 )
      {
         String va = "";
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
         // With arguments 2 and 5 for a role named crew, the recorded name becomes crew(2,5);
         // performs records no name.
         String rv = qualifier[1] + va;
	 FileTypes.createFileRef(
            team.tbapi.requires,
            qualifier[0], rv, roleType.typeName(),
            ".grole", VERBS[this.verbIndex] );
      }
      else
	 FileTypes.createFileRef(
            team.tbapi.performs,
            qualifier[0], null, roleType.typeName(),
            ".grole", VERBS[this.verbIndex] );
   }

   protected void compile(int phase)
   {
      switch (phase)
      {
      case 1:
         team = (Team)parent;
         if ( this.verbIndex == 0 )
         {
            declarePerformsField();
         }
         else
         {
            declareRequiredRole();
         }
         break;
      case 3:
         // Phase 3 relies on the fields set in phase 1. For requires, it builds the container, its
         // registrations and the description entries.
         if ( this.verbIndex == 0 )
         {
            addHandledStatements();
         }
         else
         {
            addPerformedRole();
         }
         break;
      default:
         missingMethod("compile(" +Integer.toString(phase) + ")");
      }
   }
}
