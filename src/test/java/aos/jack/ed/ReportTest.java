package aos.jack.ed;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.rvt.VisualDataTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File -> Reports on a copy of the sample project (run under xvfb-run): the dialog has its title and
 * labelled buttons; the user picks the Everything preset, saves, names the report file, and the
 * report holds every component.
 */
class ReportTest {

    @TempDir
    static Path dir;

    static Thread user;

    static volatile boolean saved;

    /** The title of the report dialog and the labels of its buttons. */
    static volatile String title, labels;

    @AfterAll
    static void close() throws Exception {
        if (user != null) user.interrupt();
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    void anXmlReportOfTheSampleConstructorParses() throws Exception {
        // the Greeter's constructor as the sample has it, in a report written as XML
        String constructor = "public <<Type>>(String n) { super(n); postEvent(hi.hello(\"world\")); }";
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ReportWriter xml = new ReportWriter(new java.io.PrintStream(out, true), ReportWriter.FORMAT_XML);
        xml.beginBlock("Agent");
        xml.writeEntry("Constructor", constructor);
        xml.endBlock("Agent");
        org.w3c.dom.Document read = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new java.io.ByteArrayInputStream(out.toByteArray()));
        assertEquals(constructor, read.getDocumentElement().getTextContent().trim());
    }

    @Test
    void theReportOfTheSampleProjectHoldsEachComponent() throws Exception {
        Path sample = Paths.get("samples/jde/hello");
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path f : (Iterable<Path>) files::iterator)
                if (!f.equals(sample)) Files.copy(f, dir.resolve(sample.relativize(f).toString()));
        }
        Path report = dir.resolve("hello-report.txt");
        // the user names the report file in the chooser; in the report dialog he picks the
        // Everything preset and presses Save
        user = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof JDialog) || !w.isShowing()) continue;
                    JFileChooser chooser = find((JDialog) w, JFileChooser.class);
                    JComboBox styles = find((JDialog) w, JComboBox.class);
                    if (chooser != null) {
                        SwingUtilities.invokeLater(() -> {
                            chooser.setSelectedFile(report.toFile());
                            chooser.approveSelection();
                        });
                    } else if (styles != null && !saved) {
                        saved = true;
                        title = ((JDialog) w).getTitle();
                        Container row = ((JDialog) w).getRootPane().getDefaultButton().getParent();
                        labels = VisualDataTest.all(row, JButton.class).stream().map(b -> ((JButton) b).getText()).toList().toString();
                        SwingUtilities.invokeLater(() -> {
                            styles.setSelectedItem("Everything");
                            ((JDialog) w).getRootPane().getDefaultButton().doClick();
                        });
                    } else if (styles == null && ((JDialog) w).getRootPane().getDefaultButton() != null) {
                        // the notes the environment shows are acknowledged
                        SwingUtilities.invokeLater(((JDialog) w).getRootPane().getDefaultButton()::doClick);
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        user.setDaemon(true);
        user.start();
        Thread environment = new Thread(() -> JackEd.run(new String[] {dir.resolve("hello.prj").toString()}));
        environment.setDaemon(true);
        environment.start();
        // run sleeps once the project is open (a later run in the same JVM ends instead: the tool
        // bar is static and made once)
        for (int i = 0; i < 600 && environment.isAlive() && environment.getState() != Thread.State.TIMED_WAITING; i++)
            Thread.sleep(100);
        assertNotNull(JackEd.instance.project);

        String label = JackEd.i18n.getStringProperty("mainMenu.file.reports.label");
        JMenu file = JackEd.instance.getJMenuBar().getMenu(0);
        JMenuItem item = null;
        for (int j = 0; j < file.getItemCount(); j++)
            if (file.getItem(j) != null && label.equals(file.getItem(j).getText())) item = file.getItem(j);
        assertNotNull(item, label);
        SwingUtilities.invokeLater(item::doClick);
        for (int i = 0; i < 200 && !Files.exists(report); i++)
            Thread.sleep(100);
        // the report is written in the same event as the chooser's answer
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("Reports", title);
        assertEquals("[Close, Save]", labels);
        String text = Files.readString(report);
        assertTrue(text.contains("Agent:\n  Name: Greeter"), text);
        assertTrue(text.contains("Capability:\n  Name: Greeting"), text);
        assertTrue(text.contains("Plan:\n  Name: SayHello"), text);
        assertTrue(text.contains("Event:\n  Name: Hello"), text);
        assertTrue(text.contains("Beliefset:\n  Name: Friends"), text);
        assertTrue(text.contains("Named Data:\n  Name: friends"), text);
        assertTrue(text.contains("    Ref: has hello.Greeting greeting\n"), text);
        assertTrue(text.contains("    BSField: key String name\n"), text);

        // with teams shown, a team's Name row is written in its own block, and the Name rows of
        // team plans and team data are not the team's
        aos.gui.CheckNodeTree tree = new aos.gui.CheckNodeTree(ReportGeneratorDialog.reportObjects);
        tree.resetTreeMulti("!*/* Team*/Name");
        Team team = new Team();
        team.name = "Crew";
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        team.write(new ReportWriter(new java.io.PrintStream(out, true), ReportWriter.FORMAT_TEXT), tree.getSelectedPathLabels());
        assertEquals("Team:\n  Name: Crew\n\n", out.toString());
    }
}
