package aos.jack.sim.jse;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.sim.jse.rt.AgentInstance;
import aos.jack.sim.jse.rt.FieldInstance;
import aos.jack.sim.jse.rt.ScenarioData;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuElement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The scenario editor behind its licence check (the constructor that the checked one calls), run
 * under a display: a scenario folder is opened, edited, saved and read back, and a Run item runs
 * its command. Modal dialogs are answered as a user would.
 */
class ScenarioEditorTest {

    @TempDir
    static Path tmp;

    static Path scenario;

    @BeforeAll
    static void openEditor() throws Exception {
        // The editor keeps its workspace settings under the home folder.
        System.setProperty("user.home", tmp.resolve("home").toString());
        scenario = Files.createDirectories(tmp.resolve("scenario"));
        Files.writeString(scenario.resolve("agentLibrary.def"),
            "<AgentType :typeName \"Truck\" :category \"Vehicles\" :fields ["
            + "<FieldData :name \"typeName\" :type \"String\" :defaultVal \"Truck\"> "
            + "<FieldData :name \"x\" :type \"double\" :defaultVal \"0.0\"> "
            + "<FieldData :name \"y\" :type \"double\" :defaultVal \"0.0\"> "
            + "<FieldData :name \"agentVisualName\" :type \"String\" :defaultVal \"default\"> "
            + "<FieldData :name \"rotate\" :type \"double\" :defaultVal \"0.0\"> "
            + "<FieldData :name \"scale\" :type \"double\" :defaultVal \"1.0\"> "
            + "<FieldData :name \"load\" :type \"int\" :defaultVal \"3\">]>\n");
        Files.writeString(scenario.resolve("scenario.def"),
            "<ScenarioData :backgroundImage \"\" :unitMeasurement \"metres\" :onePixelEquals 100"
            + " :sceneWidth 640 :sceneHeight 480 :layer [<NameList :name \"Main\">]"
            + " :applications [<AppInfo :name \"Echo\" :path \"echo\" :arguments \"hello sim\""
            + " :description \"prints a greeting\">]>\n");

        EventQueue.invokeAndWait(() -> {
            JackSimEditor.instance = new JackSimEditor(true);
            JackSimEditor.instance.openScenarioPath(scenario.toString());
            JackSimEditor.instance.setVisible(true);
        });
    }

    @AfterAll
    static void closeEditor() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    @Test
    void editSaveAndReadBack() throws Exception {
        // Agent Type window: Create Agent Type, named in its dialog.
        click(find(AbstractButton.class, "Create Agent Type"));
        answer("Rover");

        // Layer > Add, named in its dialog.
        click(menuItem("Add Layer"));
        answer("Upper");

        // Drop the new type onto the scene of the selected layer, then name the instance.
        JComponent scene = find(JComponent.class, "Scene");
        DropTarget target = scene.getDropTarget();
        DropTargetDropEvent drop = new DropTargetDropEvent(target.getDropTargetContext(),
            new Point(100, 100), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public Transferable getTransferable() {
                return new StringSelection("Rover");
            }
        };
        EventQueue.invokeLater(() -> target.drop(drop));
        answer("rover1");

        // File > Save writes the folder and confirms in a message.
        EventQueue.invokeLater(() -> JackSimEditor.instance.saveScenario());
        answer(null);

        assertTrue(Files.exists(scenario.resolve("visualisation.def")));
        ScenarioFileManager files = new ScenarioFileManager();
        ScenarioData data = files.openScenarioFolder(scenario.toString());
        assertNotNull(data);
        assertEquals(2, data.layer.length);
        assertEquals("Main", data.layer[0].name);
        assertEquals("Upper", data.layer[1].name);
        assertEquals(1, data.applications.length);
        assertEquals("echo", data.applications[0].path);

        Vector types = files.getLibrary().getList(0);
        Vector names = new Vector();
        for (int i = 0; i < types.size(); i++)
            names.add(((AgentType)types.elementAt(i)).typeName);
        assertTrue(names.contains("Truck"), names.toString());
        assertTrue(names.contains("Rover"), names.toString());

        Vector instances = files.getLibrary().getList(1);
        assertEquals(1, instances.size());
        AgentInstance rover = (AgentInstance)instances.elementAt(0);
        assertEquals("rover1", rover.name);
        assertEquals("Upper", rover.layer);
        assertFalse(rover.nonVis);
        assertEquals("Rover", rover.fields[AgentManager.indexOfInstanceField(rover.fields, "typeName")].value);
        assertEquals(100.0, Double.parseDouble(rover.fields[AgentManager.indexOfInstanceField(rover.fields, "x")].value), 1.0);
    }

    @Test
    void runItemShowsItsOutput() throws Exception {
        // Run > 1 Echo runs "echo hello sim"; its output comes back in an Output window.
        click(JackSimEditor.menuBar.getRunItem(0));
        JTextArea output = null;
        for (long end = System.currentTimeMillis() + 20000; output == null && System.currentTimeMillis() < end; Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && "Output".equals(((JDialog)w).getTitle()))
                    output = first(JTextArea.class, w);
        assertNotNull(output, "no Output window");
        assertEquals("hello sim\n", output.getText());
    }

    @Test
    void exportReplacesFullPath() throws Exception {
        // File > Export: choose the output file, then the success message.
        Path out = tmp.resolve("general.def");
        click(menuItem("Export"));
        answer(out.toString());
        answer(null);
        String template = new String(JackSimEditor.class.getResourceAsStream("general.def").readAllBytes());
        assertTrue(template.contains("FULL_PATH"));
        assertEquals(template.replace("FULL_PATH", scenario.toRealPath().toString()), Files.readString(out));
    }

    @Test
    void newScenarioExportsNotTheOpenedOnesFolder() throws Exception {
        // File > New once the opened scenario may close, then File > Export
        EventQueue.invokeAndWait(() -> { JackSimEditor.instance.closeScenario(); JackSimEditor.instance.createScenario(); });
        Path out = tmp.resolve("new.def");
        click(menuItem("Export"));
        answer(out.toString());
        answer(null);
        // back to the opened scenario for the other tests
        EventQueue.invokeAndWait(() -> { JackSimEditor.instance.closeScenario(); JackSimEditor.instance.openScenarioPath(scenario.toString()); });
        assertFalse(Files.readString(out).contains(scenario.toRealPath().toString()), Files.readString(out));
    }

    @Test
    void invalidInstancesAreReportedTogether() throws Exception {
        // t1 is kept; T1 repeats its name, t2 lacks the type's "load" property, t3 names no type.
        Path dir = Files.createDirectories(tmp.resolve("invalid"));
        Files.copy(scenario.resolve("agentLibrary.def"), dir.resolve("agentLibrary.def"));
        String fields = "<FieldInstance :name \"typeName\" :type \"String\" :value \"%s\"> "
            + "<FieldInstance :name \"x\" :type \"double\" :value \"1.0\"> "
            + "<FieldInstance :name \"y\" :type \"double\" :value \"2.0\"> "
            + "<FieldInstance :name \"agentVisualName\" :type \"String\" :value \"default\"> "
            + "<FieldInstance :name \"rotate\" :type \"double\" :value \"0.0\"> "
            + "<FieldInstance :name \"scale\" :type \"double\" :value \"1.0\">";
        String load = " <FieldInstance :name \"load\" :type \"int\" :value \"3\">";
        Files.writeString(dir.resolve("scenario.def"),
            "<ScenarioData :onePixelEquals 100 :sceneWidth 640 :sceneHeight 480 :layer [<NameList :name \"Main\">]>\n"
            + "<AgentInstance :name \"t1\" :layer \"Main\" :fields [" + String.format(fields, "Truck") + load + "]>\n"
            + "<AgentInstance :name \"T1\" :layer \"Main\" :fields [" + String.format(fields, "Truck") + load + "]>\n"
            + "<AgentInstance :name \"t2\" :layer \"Main\" :fields [" + String.format(fields, "Truck") + "]>\n"
            + "<AgentInstance :name \"t3\" :layer \"Main\" :fields [" + String.format(fields, "Bus") + load + "]>\n");

        ScenarioFileManager files = new ScenarioFileManager();
        Thread loader = new Thread(() -> files.openScenarioFolder(dir.toString()));
        loader.start();
        String report = answer(null);
        loader.join(20000);
        assertTrue(report.contains("T1 ("), report);
        assertTrue(report.contains("t2 ("), report);
        assertTrue(report.contains("t3 ("), report);
        assertFalse(report.contains("t1 ("), report);
        Vector instances = files.getLibrary().getList(1);
        assertEquals(1, instances.size());
        assertEquals("t1", ((AgentInstance)instances.elementAt(0)).name);
    }

    @Test
    void removingAFieldKeepsTheFieldsAfterIt() {
        // A type with two added fields and an instance of it; its first added field is removed.
        String[] names = {"typeName", "x", "y", "agentVisualName", "rotate", "scale", "load", "crew"};
        AgentType type = new AgentType();
        type.typeName = "Van";
        type.fields = new FieldData[names.length];
        AgentInstance van = new AgentInstance();
        van.name = "van1";
        van.fields = new FieldInstance[names.length];
        for (int i = 0; i < names.length; i++) {
            type.fields[i] = new FieldData();
            type.fields[i].name = names[i];
            van.fields[i] = new FieldInstance();
            van.fields[i].name = names[i];
            van.fields[i].value = i == 0 ? "Van" : "1";
        }
        AgentManager model = new AgentManager();
        model.getList(AgentManager.TYPES_LIST).add(type);
        model.getList(AgentManager.VISUAL_INSTANCES).add(van);
        model.selectByName("Van", AgentManager.TYPES_LIST);
        model.removeField("load");
        assertEquals(7, van.fields.length);
        assertNotNull(van.fields[6]);
        assertEquals("crew", van.fields[6].name);
    }

    @Test
    void applicationSettingsShowTheArguments() throws Exception {
        // Run > Application Settings shows the first entry with its command and its arguments.
        click(menuItem("Application Settings"));
        JDialog dialog = null;
        for (long end = System.currentTimeMillis() + 20000; dialog == null; Thread.sleep(100)) {
            assertTrue(System.currentTimeMillis() < end, "no dialog shown");
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && ((JDialog)w).isModal())
                    dialog = (JDialog)w;
        }
        JDialog d = dialog;
        Vector texts = new Vector();
        EventQueue.invokeAndWait(() -> {
            texts(d, texts);
            find(AbstractButton.class, "Cancel", d).doClick();
        });
        for (long end = System.currentTimeMillis() + 20000; d.isShowing(); Thread.sleep(50))
            assertTrue(System.currentTimeMillis() < end, "dialog stays open");
        assertTrue(texts.contains("echo"), texts.toString());
        assertTrue(texts.contains("hello sim"), texts.toString());
    }

    /** The texts of the showing text fields. */
    static void texts(Component c, Vector texts) {
        if (c instanceof JTextField && c.isShowing())
            texts.add(((JTextField)c).getText());
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents())
                texts(child, texts);
    }

    /** Clicks the button as the user does; a modal dialog it opens is answered by answer(). */
    static void click(AbstractButton button) {
        assertNotNull(button);
        EventQueue.invokeLater(button::doClick);
    }

    /**
     * Waits for a modal dialog, types text (if any) into its first text field and presses its first
     * labelled button (the confirming one). Returns the text of its labels.
     */
    static String answer(String text) throws Exception {
        JDialog dialog = null;
        for (long end = System.currentTimeMillis() + 20000; dialog == null; Thread.sleep(100)) {
            assertTrue(System.currentTimeMillis() < end, "no dialog shown");
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && ((JDialog)w).isModal())
                    dialog = (JDialog)w;
        }
        JDialog d = dialog;
        StringBuilder shown = new StringBuilder();
        EventQueue.invokeAndWait(() -> {
            labels(d, shown);
            if (text != null)
                first(JTextField.class, d).setText(text);
            firstButton(d).doClick();
        });
        for (long end = System.currentTimeMillis() + 20000; d.isShowing(); Thread.sleep(50))
            assertTrue(System.currentTimeMillis() < end, "dialog stays open: " + d.getTitle());
        return shown.toString();
    }

    static void labels(Component c, StringBuilder text) {
        if (c instanceof JLabel)
            text.append(((JLabel)c).getText()).append('\n');
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents())
                labels(child, text);
    }

    static <T extends Component> T first(Class<T> type, Component c) {
        if (type.isInstance(c) && c.isShowing())
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents()) {
                T found = first(type, child);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The first button with a label (combo box arrows have none). */
    static AbstractButton firstButton(Component c) {
        if (c instanceof AbstractButton && c.isShowing() && ((AbstractButton)c).getText() != null && !((AbstractButton)c).getText().isEmpty())
            return (AbstractButton)c;
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents()) {
                AbstractButton b = firstButton(child);
                if (b != null)
                    return b;
            }
        return null;
    }

    /** The showing component of the type whose name or button text is key. */
    static <T extends Component> T find(Class<T> type, String key) throws Exception {
        Object[] found = new Object[1];
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                if (found[0] == null && w.isShowing())
                    found[0] = find(type, key, w);
        });
        return type.cast(found[0]);
    }

    static <T extends Component> T find(Class<T> type, String key, Component c) {
        if (type.isInstance(c) && c.isShowing()
            && (key.equals(c.getName()) || c instanceof AbstractButton && key.equals(((AbstractButton)c).getText())))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents()) {
                T t = find(type, key, child);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** The menu bar item with the action command. */
    static AbstractButton menuItem(String command) {
        return menuItem(command, JackSimEditor.menuBar);
    }

    static AbstractButton menuItem(String command, MenuElement e) {
        if (e instanceof AbstractButton && command.equals(((AbstractButton)e).getActionCommand()))
            return (AbstractButton)e;
        for (MenuElement sub : e.getSubElements()) {
            AbstractButton b = menuItem(command, sub);
            if (b != null)
                return b;
        }
        return null;
    }
}
