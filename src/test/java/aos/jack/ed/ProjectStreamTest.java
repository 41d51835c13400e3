package aos.jack.ed;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.AsciiInStream;
import aos.apib.AsciiOutStream;
import aos.apib.Base;
import aos.apib.JacobReader;
import aos.apib.TypeDict;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A project and one component of each kind, made as the environment makes them (records retargeted
 * to the editor's classes by editors.conf), written through the object streams and read back.
 */
class ProjectStreamTest {

    static TypeDict dict;

    @BeforeAll
    static void config() {
        Options.init();
        GCodeEnv env = new GCodeEnv();
        env.load(GCodeEnv.editorsConfig, item -> { });
        dict = env.getDict();
    }

    static String write(Base b) {
        StringWriter w = new StringWriter();
        new AsciiOutStream(w).writeObject(b);
        return w.toString();
    }

    static Base read(String s) {
        return new AsciiInStream(new StringReader(s), dict).readObject();
    }

    /** A component as it is read from its file: named after the file, in package hello, with the given fields. */
    static Base component(String record, String file, String fields) {
        String name = file.substring(0, file.indexOf('.'));
        return JacobReader.read("<" + record + " :name \"" + name + "\" :filename \"" + file + "\""
                                + " :java <BAPI_Java :pkg <BAPI_TextLine :val \"hello\">>"
                                + " :doc <BAPI_Text :val \"The " + name + ".\"> " + fields + ">");
    }

    @Test
    void aProjectWithOneComponentOfEachKindReadsBackEqual() {
        Base[] all = {
            component("BAPI_ProjectInfo", "hello.prj", ":root_pkg <BAPI_TextLine :val \"hello\"> :jack_sub \"jack\""),
            component("BAPI_Agent", "Greeter.gagent", ":constructor <BAPI_Text :val \"public Greeter(String n) { super(n); }\">"),
            component("BAPI_Capability", "Greeting.gcap", ""),
            component("BAPI_Plan", "SayHello.gplan", ":reasoning_methods [<BAPI_Text :lab \"body\" :val \"body() { }\">]"),
            component("BAPI_Event", "Hello.gevent", ""),
            component("BAPI_Database", "Friends.gdb", ""),
            component("BAPI_View", "Names.gview", ""),
            component("BAPI_NamedData", "count.gnd", ""),
            component("BAPI_NamedRole", "leader.gnr", ""),
            component("BAPI_Team", "Crew.gteam", ""),
            component("BAPI_Role", "Helper.grole", ""),
            component("BAPI_TeamPlan", "Share.gplan", ""),
            component("BAPI_TeamData", "Count.gtd", ""),
            component("BAPI_ExtClass", "Util.java", "")};
        Class<?>[] kinds = {ProjectInfo.class, Agent.class, Capability.class, EditablePlan.class, Event.class,
                            Database.class, View.class, NamedData.class, NamedRole.class, Team.class, Role.class,
                            TeamPlan.class, TeamData.class, ExtClass.class};
        for (int i = 0; i < all.length; i++) {
            assertSame(kinds[i], all[i].getClass());
            String text = write(all[i]);
            Base back = read(text);
            assertSame(kinds[i], back.getClass(), text);
            assertEquals(text, write(back));
        }
        assertTrue(write(all[1]).contains("super(n);"), write(all[1]));
        assertTrue(write(all[3]).contains("body() { }"), write(all[3]));
    }
}
