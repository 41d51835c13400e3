/*
 * Compiles "@team_achieve(<team>, <event>)" into a teamAchieve(agent, this, team, index) call: the
 * team expression fills #0# and index is the generator slot that addGenFSM assigns to the event
 * expression.
 */
package aos.simpleteam.ct;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.FSMAtPluginNode;
import aos.jack.jac.compile.GeneratorContainer;

public class TeamAchieve extends FSMAtPluginNode
{
    protected void verifySyntax()
    {
      if (argument == null || argument.length != 2)
         error("expected @team_achieve(<team>, <event>)");
    }

    protected ExpressionNode buildFSM(GeneratorContainer pg)
    { 
       ExpressionNode teamname = argument[0];
       int fsmix = pg.addGenFSM(argument[1]);
       return (ExpressionNode)translateWith(
                 "teamAchieve(agent, this, #0#, " + fsmix + ")",
                 "Expression",
                 teamname, "Expression");
    }
}
