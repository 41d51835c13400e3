package aos.team;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A team program compiled behind the licence check of the compiler's grammar (as
 * aos.jack.jac.compile.AgentProgramTest compiles agent programs), then by javac, and run.
 */
class TeamProgramTest {

    static final String[] SOURCES = {"crew/Job.event", "crew/Start.event", "crew/Painter.role", "crew/Cleaner.role",
                                     "crew/PaintJob.plan", "crew/CleanJob.plan", "crew/Jobs.bel", "crew/Worker.team",
                                     "crew/Crew.team", "crew/DoWork.plan"};

    /**
     * The team structure map, read as the simulation reads it, names the fillers of crew's
     * roles; the team "idle" has none.
     */
    static final String RUN = "import aos.team.*; import aos.team.init.TeamData;\n"
        + "class Run { public static void main(String[] a) throws Exception {\n"
        + "  aos.apib.TypeDict d = new aos.apib.TypeDict(); d.add(\"TeamData\", TeamData.streamer);\n"
        + "  String map = \"<TeamData :team \\\"crew\\\" :role \\\"painters\\\" :agent \\\"alice\\\""
        + " :next <TeamData :team \\\"crew\\\" :role \\\"cleaners\\\" :agent \\\"bob\\\">>\";\n"
        + "  ((TeamData) new aos.apib.AsciiInStream(new java.io.StringReader(map), d).readObject())"
        + ".install(TeamManager.defaultTeamManager.table);\n"
        + "  new crew.Worker(\"alice\"); new crew.Worker(\"bob\");\n"
        + "  for (String n : new String[] {\"crew\", \"idle\"}) {\n"
        + "    crew.Crew c = new crew.Crew(n);\n"
        + "    System.out.println(n + \" state \" + c.state.number);\n"
        + "    System.out.println(n + \" passed \" + c.postEventAndWait(((crew.Start) c.findEvent(\"crew.Start\")).start()));\n"
        + "  }\n"
        + "  System.exit(0);\n"
        + "} }\n";

    /** A simple team's map names the filler of its role, as TeamData.install puts it in the table. */
    static final String RUN_SIMPLE = "import aos.team.*; import java.util.*;\n"
        + "class Run { public static void main(String[] a) throws Exception {\n"
        + "  Hashtable roles = new Hashtable(); roles.put(\"painter\", new Vector(List.of(\"carol\")));\n"
        + "  TeamManager.defaultTeamManager.table.put(\"pair\", roles);\n"
        + "  new crew.simple.Member(\"carol\");\n"
        + "  crew.simple.Pair t = new crew.simple.Pair(\"pair\");\n"
        + "  System.out.println(\"pair passed \" + t.postEventAndWait(((crew.simple.Go) t.findEvent(\"crew.simple.Go\")).go()));\n"
        + "  System.exit(0);\n"
        + "} }\n";

    @TempDir
    Path dir;

    /** Compiles the sources with the plug-in map, then with javac, and runs the program; returns its output. */
    String run(String map, String[] sources, String program) throws Exception {
        // The compile and javac helpers and the classPath field are reached by reflection, and
        // setAccessible lets this class in another package use them whatever their access.
        Class<?> programs = Class.forName("aos.jack.jac.compile.AgentProgramTest");
        Method compile = programs.getDeclaredMethod("compile", Path.class, String.class, String[].class);
        Method javac = programs.getDeclaredMethod("javac", Path.class, String.class);
        Field classPath = programs.getDeclaredField("classPath");
        compile.setAccessible(true);
        javac.setAccessible(true);
        classPath.setAccessible(true);
        String out = (String) compile.invoke(null, dir, map, sources);
        // The team compiler's output must report no errors before javac is run on it.
        assertTrue(out.contains("errors: 0"), out);
        // javac is handed the compiler's output as it stands and returns the directory of the
        // compiled classes.
        Path classes = (Path) javac.invoke(null, dir, out);
        Files.writeString(dir.resolve("Run.java"), program);
        // The program runs in a separate JVM in single-file source mode, so its System.exit and
        // the static TeamManager.defaultTeamManager table do not touch this test's JVM. The class
        // path puts the compiled team classes ahead of this test's own.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                classes + File.pathSeparator + classPath.get(null), dir.resolve("Run.java").toString())
                .redirectErrorStream(true).start();
        try {
            // If the program is still running after 60 s the assertion fails, and finally kills
            // the process.
            assertTrue(p.waitFor(60, TimeUnit.SECONDS));
            String run = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Standard error is merged into the output, so a stack trace printed by the program
            // fails the test here.
            assertFalse(run.contains("Exception"), run);
            return run;
        } finally {
            p.destroy();
        }
    }

    @Test
    void membersFillTheRolesOfATeamAndAchieveItsPlansGoals() throws Exception {
        // Only the indexOf ordering is checked, so the members' lines must come before the team's
        // "done" line in the output.
        String run = run("aos/team/plugins/team.map", SOURCES, RUN);
        // Each member does its part in the role the team asks it in, then the team plan passes.
        int paint = run.indexOf("alice paints the wall as painters");
        int clean = run.indexOf("bob cleans the floor as cleaners");
        int done = run.indexOf("crew done");
        assertTrue(paint >= 0 && clean > paint && done > clean, run);
        assertTrue(run.contains("crew state 2") && run.contains("crew passed true"), run);
        // A team whose roles have no fillers starts, but its plan fails at the first @teamAchieve.
        assertTrue(run.contains("idle state 2") && run.contains("idle passed false") && !run.contains("idle done"), run);
    }

    @Test
    void aSimpleTeamsRoleObjectIsFilledByAMember() throws Exception {
        // The simple team uses a different plug-in map and source set from the crew team.
        String run = run("aos/jack/jac/plugin/simpleteam.map", new String[] {"crew/simple/Paint.event",
                "crew/simple/Go.event", "crew/simple/Painter.role", "crew/simple/PaintIt.plan", "crew/simple/Member.team",
                "crew/simple/Pair.team", "crew/simple/PaintDoor.plan"}, RUN_SIMPLE);
        int paint = run.indexOf("carol paints the door as Painter");
        assertTrue(paint >= 0 && run.indexOf("pair done") > paint && run.contains("pair passed true"), run);
    }
}
