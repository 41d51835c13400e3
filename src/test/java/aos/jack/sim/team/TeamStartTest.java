package aos.jack.sim.team;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A team written in the team language for simulations (-map=teamsim), run by the Loader in a
 * child JVM as aos.team.TeamProgramTest runs its team programs.
 */
class TeamStartTest {

    @Test
    void aTeamOfASimulationIsReadyAtBeginWithTheRolesOfTheTeamMap(@TempDir Path dir) throws Exception {
        // The team map fills the squad's painters; the time source steps the dispatcher, which
        // hands the squad the BEGIN handshake.
        Path def = Files.writeString(dir.resolve("sim.def"),
            "<TeamManagerInit :map <TeamData :team \"squad\" :role \"painters\" :agent \"alice\">>\n"
            + "<TimeDispatcherInit>\n<TimeSourceInit :delay 100>\n"
            + "<AgentInit :name \"squad\" :agent_type \"simteam.Squad\">\n");
        // Reached by reflection; setAccessible lets this test use TeamProgramTest's constructor,
        // dir field and run method from outside its package.
        Class<?> programs = Class.forName("aos.team.TeamProgramTest");
        Constructor<?> make = programs.getDeclaredConstructor();
        Field tmp = programs.getDeclaredField("dir");
        Method run = programs.getDeclaredMethod("run", String.class, String[].class, String.class);
        make.setAccessible(true);
        tmp.setAccessible(true);
        run.setAccessible(true);
        Object programTest = make.newInstance();
        // run works in this test's temp folder, where sim.def is.
        tmp.set(programTest, dir);
        // Backslashes are doubled because the path goes into a Java string literal, as on Windows.
        String out = (String) run.invoke(programTest, "aos/jack/sim/team/syntax.map",
            new String[] {"crew/Job.event", "crew/Painter.role", "simteam/Squad.team"},
            "class Run { public static void main(String[] a) throws Exception {"
            + " aos.jack.sim.run.Loader.main(new String[] {\"" + def.toString().replace("\\", "\\\\") + "\"}); } }");
        int ready = out.indexOf("squad: Ready");
        // Ready must occur, after the team map is initialised.
        assertTrue(out.indexOf("Initialising the team structure map") < ready && ready >= 0, out);
        // The process only reaches NOTHING MORE TO DO after the squad is ready.
        assertTrue(out.indexOf("NOTHING MORE TO DO") > ready, out);
        assertFalse(out.contains("fillers"), out);
    }
}
