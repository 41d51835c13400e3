package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypePluginNode;

import org.junit.jupiter.api.Test;

/** The plug-in maps: the language's types, their '#' and '@' plug-ins and the file name translations. */
class PluginMapTest {

    /**
     * Fails with the name when the entry is absent, rather than with an index error on -1.
     */
    static String classOf(PluginRule list, String name, int type) {
        int i = list.indexOf(name, type);
        assertTrue(i >= 0, name);
        return list.plugins[i].className;
    }

    @Test
    void standardMapGivesEachTypeItsPlugins() throws Exception {
        PluginMapGrammar map = PluginMapGrammar.getInstance();
        // A type's index is the value the field and factor lists take as their required type.
        int agent = PluginMapGrammar.typePlugins.indexOf("agent");
        int plan = PluginMapGrammar.typePlugins.indexOf("plan");
        assertEquals("aos.jack.base.plugin.agent.ct.Agent", PluginMapGrammar.typePlugins.plugins[agent].className);
        // The first import is held as the package name split at its dots.
        assertArrayEquals(new String[] {"aos", "jack", "jak", "agent"},
                          (String[]) PluginMapGrammar.typePlugins.plugins[agent].imports[0]);
        // The same declaration word names another plug-in in each type.
        assertEquals("aos.jack.base.plugin.agent.ct.Event", classOf(PluginMapGrammar.fieldPlugins, "event", agent));
        assertEquals("aos.jack.base.plugin.plan.ct.Event", classOf(PluginMapGrammar.fieldPlugins, "event", plan));
        assertEquals("aos.jack.base.plugin.plan.ct.Send", classOf(PluginMapGrammar.factorPlugins, "send", plan));
        // No entry for send is required by agent, so the lookup gives -1.
        assertEquals(-1, PluginMapGrammar.factorPlugins.indexOf("send", agent));
        // Without a type the lookup finds the entry for send in any type.
        assertEquals(2, PluginMapGrammar.factorPlugins.plugins[PluginMapGrammar.factorPlugins.indexOf("send")].number);

        // The extension is swapped for .java and the directory is kept; an unknown extension gives
        // an empty array, not null.
        assertArrayEquals(new String[] {"dir/Foo.java"}, map.translateText("dir/Foo.agent"));
        assertEquals(0, map.translateText("dir/Foo.txt").length);
        // The directory argument is null; the filter made from the .plan pattern also accepts the
        // generated .java name.
        assertTrue(map.createFilter("*.plan").accept(null, "a/b/Foo.java"));

        assertTrue(PluginMapGrammar.typePlugins.plugins[agent].getPlugin() instanceof TypePluginNode);
        for (Plugin p : PluginMapGrammar.fieldPlugins.plugins)
            if (p.require == agent)
                assertTrue(p.getPlugin() instanceof HashPluginNode, p.className);
        Plugin missing = new Plugin("x", "aos.other.NoSuchPlugin", 1);
        // An unloadable class is reported as an Error, not an exception, and its message names the
        // class.
        assertEquals("Plugin aos.other.NoSuchPlugin not found.", assertThrows(Error.class, missing::getPlugin).getMessage());
    }

    @Test
    void teamMapsNameOnlyLoadableClassesAndGiveTeamPlansTheirRolePlugin() throws Exception {
        // Both maps are loaded in turn. The lists checked after the loop are the ones left by the
        // last map loaded.
        for (String m : new String[] {"aos/jack/jac/plugin/simpleteam.map", "aos/team/plugins/team.map"}) {
            new PluginMapGrammar().loadMap(m);
            for (PluginRule list : new PluginRule[] {PluginMapGrammar.typePlugins, PluginMapGrammar.fieldPlugins, PluginMapGrammar.factorPlugins})
                for (Plugin p : list.plugins)
                    assertNotNull(LicenceChecker.loadClass(p.className), m + ": " + p.className);
        }
        int teamplan = PluginMapGrammar.typePlugins.indexOf("teamplan");
        assertEquals("aos.team.plugins.TeamPlan", PluginMapGrammar.typePlugins.plugins[teamplan].className);
        assertEquals("aos.team.plugins.InPlan", classOf(PluginMapGrammar.fieldPlugins, "role", teamplan));
        assertEquals("aos.jack.base.plugin.plan.ct.Post", classOf(PluginMapGrammar.factorPlugins, "post", teamplan));
        // This also puts the standard map back for later tests.
        new PluginMapGrammar().reset();   // each include added the standard translations again
    }

    @org.junit.jupiter.api.io.TempDir
    java.nio.file.Path dir;

    @Test
    void includedMapAddsTypesAndExtendsPlans() throws Exception {
        // The included map is added to the standard one: plan keeps its event plug-in and gains
        // role.
        new PluginMapGrammar().loadMap("aos/jack/jac/plugin/simpleteam.map");
        int plan = PluginMapGrammar.typePlugins.indexOf("plan");
        int team = PluginMapGrammar.typePlugins.indexOf("team");
        assertEquals("aos.simpleteam.ct.Team", PluginMapGrammar.typePlugins.plugins[team].className);
        assertEquals("aos.simpleteam.ct.InPlan", classOf(PluginMapGrammar.fieldPlugins, "role", plan));
        assertEquals("aos.jack.base.plugin.plan.ct.Event", classOf(PluginMapGrammar.fieldPlugins, "event", plan));
        assertArrayEquals(new String[] {"x/R.java"}, PluginMapGrammar.getInstance().translateText("x/R.role"));

        java.nio.file.Path bad = dir.resolve("bad.map");
        // This content is not a valid map. The failure is an IOException whose message carries the
        // file's path.
        java.nio.file.Files.writeString(bad, "agent { #plugin event a.B; }");
        assertEquals("Corrupted plugin map file " + bad,
                     assertThrows(java.io.IOException.class, () -> new PluginMapGrammar().loadMap(bad.toString())).getMessage());
    }
}
