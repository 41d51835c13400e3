package aos.jack.ed;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.gui.DefaultNode;
import aos.gui.Saveable;
import aos.jack.dicts.BAPI_Agent;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.jak.rvt.VisualDataTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The development environment's window on a copy of the sample project (run under xvfb-run):
 * components are added through Element -> Add, a plan is imported from another project, a renamed
 * plan is followed by the reference to it, a deleted event takes its references with it, the
 * saved project opens again, and Relocate Project copies every file of a freshly opened project.
 */
public class JackEdWindowTest {

    /**
     * Static because the environment starts once for all tests, and every test shares this copy.
     */
    @TempDir
    static Path dir;

    static ProjectInfo project;

    static Thread user;

    /** The name the user types in the next component dialog (null: takes the one offered). */
    static volatile String typed;

    /** The type the user picks in the next named component's dialog (null: none). */
    static volatile String kind;

    /** The file the user picks in the next file chooser (null: takes the one offered). */
    static volatile Path picked;

    /** Component dialogs the user cancelled: after typing a name, a dialog that comes back. */
    static volatile int cancelled;

    /** The label of the button the user presses in the next dialog that has one (null: the default). */
    static volatile String pressing;

    /** The titles of the other dialogs, whose default button the user pressed. */
    static final List<String> answered = new java.util.concurrent.CopyOnWriteArrayList<>();

    @AfterAll
    static void close() throws Exception {
        // The interrupt lands in the user thread's sleep, which then returns.
        user.interrupt();
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    @BeforeAll
    static void environment() throws Exception {
        copySample(dir);
        // JackEd.run starts the environment on its own thread, so the test can go on driving it.
        Thread environment = new Thread(() -> JackEd.run(new String[] {dir.resolve("hello.prj").toString()}));
        environment.setDaemon(true);
        environment.start();
        // the user takes the offered name (or types one) in a component dialog, the button the
        // test names (pressing), a file chooser's Ok once a file is chosen, and the default
        // button of every other dialog
        user = new Thread(() -> {
            // A dialog stays showing across polls until it closes. Remembering the last pane
            // answered keeps it from being answered twice.
            JOptionPane last = null;
            boolean typedOne = false;
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof JDialog) || !w.isShowing()) continue;
                    JComboBox name = editableBox((JDialog) w);
                    if (name != null) {
                        // the component dialog: its first button takes the name, its second cancels
                        JOptionPane pane = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, name);
                        if (pane == last) continue;
                        last = pane;
                        // typed and kind are taken and cleared together, so each applies to one
                        // dialog only.
                        String t = typed, k = kind;
                        typed = kind = null;
                        // After a typed name, the next component dialog is the one that came back:
                        // the user cancels it and it is counted.
                        if (typedOne) cancelled++;
                        Object button = pane.getOptions()[typedOne ? 1 : 0];
                        typedOne = t != null;
                        // Swing components are changed only on the event thread. Setting the
                        // pane's value closes the dialog with that button.
                        SwingUtilities.invokeLater(() -> {
                            for (Component b : name.getParent().getComponents())
                                if (k != null && b != name && b instanceof JComboBox) ((JComboBox) b).setSelectedItem(k);
                            if (t != null) ((JTextField) name.getEditor().getEditorComponent()).setText(t);
                            pane.setValue(button);
                        });
                    } else if (pressing != null && button((JDialog) w, pressing) != null) {
                        answered.add(((JDialog) w).getTitle());
                        SwingUtilities.invokeLater(button((JDialog) w, pressing)::doClick);
                        pressing = null;
                    } else if (((JDialog) w).getRootPane().getDefaultButton() != null) {
                        answered.add(((JDialog) w).getTitle());
                        // picked is consumed only by a file chooser, so another dialog shown first
                        // does not use it up.
                        JFileChooser chooser = (JFileChooser) VisualDataTest.find((JDialog) w, JFileChooser.class);
                        Path f = chooser == null ? null : picked;
                        if (f != null) picked = null;
                        SwingUtilities.invokeLater(() -> {
                            if (f != null) chooser.setSelectedFile(f.toFile());
                            ((JDialog) w).getRootPane().getDefaultButton().doClick();
                        });
                    }
                }
                try {
                    // Windows are polled every 100 ms.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        user.setDaemon(true);
        user.start();
        // Waits up to 600 × 100 ms = 60 s. The environment thread reaching TIMED_WAITING is taken
        // as the end of start-up.
        for (int i = 0; i < 600 && environment.getState() != Thread.State.TIMED_WAITING; i++) {
            Thread.sleep(100);
        }
        project = JackEd.instance.project;
        assertNotNull(project);
    }

    /** Copies the sample project into the folder. */
    static void copySample(Path into) throws java.io.IOException {
        Path sample = Paths.get("samples/jde/hello");
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // The target folder already exists, and copying the sample root onto it would
                // throw FileAlreadyExistsException. Walk order puts each subfolder before its
                // files.
                if (!f.equals(sample)) {
                    Files.copy(f, into.resolve(sample.relativize(f).toString()));
                }
            }
        }
    }

    static AbstractButton button(Container c, String label) {
        List<AbstractButton> found = new ArrayList<>();
        buttons(c, found);
        // The first button whose text is exactly the label, or null when there is none.
        return found.stream().filter(b -> label.equals(b.getText())).findFirst().orElse(null);
    }

    /**
     * Depth-first: the first editable combo box is the name field of a component dialog.
     */
    static JComboBox editableBox(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JComboBox && ((JComboBox) k).isEditable()) return (JComboBox) k;
            if (k instanceof Container) {
                JComboBox b = editableBox((Container) k);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Clicks the menu item with the label of the key, as the user does. */
    public static void click(String key) {
        // Labels come from the i18n resources, so the lookup follows the shown text. Only each
        // menu's direct items are searched, not submenus.
        String label = JackEd.i18n.getStringProperty(key);
        for (int i = 0; i < JackEd.instance.getJMenuBar().getMenuCount(); i++) {
            JMenu m = JackEd.instance.getJMenuBar().getMenu(i);
            // getMenu can return null, and getItem returns null for a separator.
            for (int j = 0; m != null && j < m.getItemCount(); j++) {
                JMenuItem item = m.getItem(j);
                if (item != null && label.equals(item.getText())) {
                    // invokeLater, not invokeAndWait: the click may open a modal dialog that only
                    // the user thread answers.
                    SwingUtilities.invokeLater(item::doClick);
                    return;
                }
            }
        }
        throw new AssertionError(label + " not in the menus");
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 200 × 100 ms = 20 s. The final check makes a timeout fail the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The component that the Element menu's item adds to the project's list of the type. */
    static BAPI_Filename add(String key, String type) throws InterruptedException {
        // The new component is taken as the last element, so this helper only suits items that
        // append to the list.
        Aggregate list = project.findContainer(type);
        int n = list.getSize();
        click(key);
        await(() -> list.getSize() == n + 1);
        return last(list);
    }

    static BAPI_Filename last(Aggregate list) {
        Object o = null;
        // The last element, or null when the list is empty.
        for (Enumeration e = list.elements(); e.hasMoreElements(); ) {
            o = e.nextElement();
        }
        return (BAPI_Filename) o;
    }

    /** The component, loaded, or null when the project has none of the name. */
    static BAPI_Filename component(String type, String name) {
        for (Enumeration e = project.findContainer(type).elements(); e.hasMoreElements(); ) {
            BAPI_Filename f = (BAPI_Filename) e.nextElement();
            if (name.equals(f.name)) {
                // A TopFileRef is loaded, so callers get the component itself.
                return f instanceof TopFileRef ? (BAPI_Filename) ((TopFileRef) f).load() : f;
            }
        }
        return null;
    }

    /** The tree node of the component of the name (its container's children built on the way). */
    public static DefaultNode nodeOf(DefaultNode node, String name) {
        if (node.getData() instanceof BAPI_Filename && name.equals(((BAPI_Filename) node.getData()).name)) return node;
        // Only the root and container nodes are expanded. A component's node is not, so searching
        // never loads an unopened component.
        if (!(node.getData() instanceof ContainerObject) && node.getParent() != null) return null;
        node.expandChildren();
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultNode found = nodeOf((DefaultNode) node.getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /** Selects the component's node in the project tree and deletes it, as the Delete key does. */
    static void delete(String name) {
        // Run later on the event thread, so a confirmation dialog the delete opens does not block
        // the test.
        SwingUtilities.invokeLater(() -> {
            DefaultNode node = nodeOf((DefaultNode) project.tree.getModel().getRoot(), name);
            TreePath path = new TreePath(node.getPath());
            project.tree.setSelectionPath(path);
            EditorUtils.removePaths(project.tree, new TreePath[] {path}, true);
        });
    }

    /** Clicks the item of the label in the menu of the project tree's container of the type. */
    static void clickInMenuOf(String type, String label) {
        SwingUtilities.invokeLater(() -> {
            DefaultNode root = (DefaultNode) project.tree.getModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++) {
                DefaultNode node = (DefaultNode) root.getChildAt(i);
                // The container is matched by identity with the project's container of the type.
                if (node.getData() != project.findContainer(type)) continue;
                for (Component item : node.getMenu(JackEd.instance).getComponents())
                    if (item instanceof JMenuItem && label.equals(((JMenuItem) item).getText())) ((JMenuItem) item).doClick();
            }
        });
    }

    static String read(Path p) {
        try {
            // An unreadable or missing file reads as "", so awaits on files not yet written keep
            // waiting instead of throwing.
            return new String(Files.readAllBytes(p), "UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** A reference to the plan, as the plan's drop on an agent's plan list makes it. */
    static FileRef uses(BAPI_Filename plan) {
        // The project is set before copyFrom, so the copy is made with the project in place.
        FileRef uses = new FileRef();
        uses.setData(project);
        uses.refType = "uses";
        uses.copyFrom(plan);
        return uses;
    }

    /** The names of the components that count as modified, which File -> Save writes. */
    static List<String> modified() {
        List<String> names = new ArrayList<>();
        for (Enumeration c = EditorUtils.taggedItems(project.topNodes); c.hasMoreElements(); )
            for (Enumeration e = ((ContainerObject) c.nextElement()).elements(); e.hasMoreElements(); ) {
                Object o = e.nextElement();
                // Every Saveable in the containers is taken to be a BAPI_Filename.
                if (o instanceof Saveable && ((Saveable) o).needsSaving()) names.add(((BAPI_Filename) o).name);
            }
        return names;
    }

    static BAPI_FileRef refTo(Aggregate refs, String name) {
        for (Enumeration e = refs.elements(); e.hasMoreElements(); ) {
            BAPI_FileRef r = (BAPI_FileRef) e.nextElement();
            if (name.equals(r.name)) return r;
        }
        return null;
    }

    @Test
    void emptyNameIsRefusedAndAddPlanProposesAPlanName() throws Exception {
        Aggregate agents = project.findContainer("aos.jack.ed.Agent");
        int n = agents.getSize();
        // Element -> Add -> Agent with the name cleared: refused, the dialog comes back (cancelled)
        int before = cancelled;
        typed = "";
        click("mainMenu.element.addAgent.label");
        await(() -> cancelled == before + 1);
        assertEquals(n, agents.getSize());
        assertTrue(Files.isDirectory(dir.resolve("hello")));

        // the type string of plans is made by its container's reader, so the dialog offers a plan name
        EditablePlan plan = (EditablePlan) add("mainMenu.element.addPlan.label", "aos.jack.ed.Plan");
        // The offered name is "Plan_" and digits, for example Plan_3.
        assertTrue(plan.name.matches("Plan_\\d+"), plan.name);

        // Import Plan on the Plan Types node: the plan chosen from another project is read (its
        // type is made the same way), shown in the tree and known to the project
        Path other = Files.createDirectories(dir.resolve("other/other"));
        // The plan's filename is relative to the other project's folder, dir/other, which is where
        // other.prj sits.
        Files.writeString(other.resolve("Welcome.gplan"), "<BAPI_Plan :filename \"other/Welcome.gplan\" :name \"Welcome\""
            + " :type \"aos.jack.ed.Plan\" :version 52 :java <BAPI_Java :pkg <BAPI_TextLine :val \"other\">>>");
        Files.writeString(other.resolveSibling("other.prj"), "<BAPI_ProjectInfo :name \"other\" :version 52"
            + " :root_pkg <BAPI_TextLine :val \"other\"> :topNodes [<TaggedList :label \"Plan Types\" :tag \"ContainerDesc.top.plans\""
            + " :list [<BAPI_Filename :filename \"other/Welcome.gplan\" :label \"Welcome\" :type \"aos.jack.ed.Plan\">]>]>");
        DefaultNode root = (DefaultNode) project.tree.getModel().getRoot();
        clickInMenuOf("aos.jack.ed.Plan", "Import Plan");
        ProjectFileChooser[] chooser = new ProjectFileChooser[1];
        await(() -> Stream.of(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog
                && (chooser[0] = (ProjectFileChooser) VisualDataTest.find((JDialog) w, ProjectFileChooser.class)) != null));
        // The file is set on the event thread. The user thread then presses the chooser's default
        // button.
        SwingUtilities.invokeAndWait(() -> chooser[0].setSelectedFile(other.resolveSibling("other.prj").toFile()));
        // The plan must be both in the container and known to the project as a file object.
        await(() -> component("aos.jack.ed.Plan", "Welcome") != null
                && project.getFileObj(component("aos.jack.ed.Plan", "Welcome")) != null);
        SwingUtilities.invokeAndWait(() -> assertNotNull(nodeOf(root, "Welcome")));
    }

    @Test
    void renamedPlanAndDeletedEventUpdateTheReferencesAndTheSavedProjectOpensAgain() throws Exception {
        // Element -> Add -> Agent and Plan, under the names their dialogs offer
        Agent agent = (Agent) add("mainMenu.element.addAgent.label", "aos.jack.ed.Agent");
        EditablePlan plan = (EditablePlan) add("mainMenu.element.addPlan.label", "aos.jack.ed.Plan");
        String offered = plan.name;

        // the plan dropped on the agent's plan list, as its drop handler builds the reference
        SwingUtilities.invokeAndWait(() -> agent.plans.addLast(uses(plan)));

        // renamed in the tree: the name editor sets the value
        SwingUtilities.invokeLater(() -> plan.setValue("Remember"));
        await(() -> refTo(agent.plans, "Remember") != null);
        assertEquals(plan.filename, refTo(agent.plans, "Remember").filename);
        assertNull(refTo(agent.plans, offered));

        // deleting the event removes the agent's references to it
        Agent greeter = (Agent) component("aos.jack.ed.Agent", "Greeter");
        // Greeter's two event references both name Hello: the one it handles and the one it posts.
        assertEquals(2, greeter.events.getSize());
        // opened, then selected in the project tree and deleted, as the Delete key does
        assertNotNull(component("aos.jack.ed.Event", "Hello"));
        delete("Hello");
        await(() -> greeter.events.getSize() == 0 && component("aos.jack.ed.Event", "Hello") == null);
        // a component never opened is deleted the same way (its reference is only read once it is
        // gone, so the check does not open it)
        delete("SayHello");
        await(() -> greeter.plans.getSize() == 0 && component("aos.jack.ed.Plan", "SayHello") == null);

        // File -> Save Project, and the saved files read back
        click("mainMenu.file.save.label");
        Path minderFile = Paths.get(agent.getSavePath(agent.filename));
        Path greeterFile = Paths.get(greeter.getSavePath(greeter.filename));
        Path listFile = dir.resolve("hello.prj");
        // Saving is asynchronous. The three conditions show the new agent was written, Greeter
        // lost its Hello reference, and the list names the renamed plan.
        await(() -> Files.exists(minderFile) && !read(greeterFile).contains("Hello.gevent")
                    && read(listFile).contains("hello/Remember.gplan"));
        Base minder = JackEd.instance.readProject(agent.getSavePath(agent.filename));
        assertEquals("Remember", refTo(((BAPI_Agent) minder).plans, "Remember").name);
        Base read = JackEd.instance.readProject(greeter.getSavePath(greeter.filename));
        assertEquals(0, ((BAPI_Agent) read).events.getSize());
        // Retried until the project file parses, since it may still be being written.
        await(() -> JackEd.instance.readProject(listFile.toString()) instanceof ProjectInfo);
        String listed = read(listFile);
        assertTrue(listed.contains("hello/Remember.gplan") && !listed.contains("Hello.gevent"), listed);

        // opened again as File -> Open does: the tree shows the added agent and the Other File
        // Main.java, and File -> Save saves the project again
        ProjectInfo saved = project;
        SwingUtilities.invokeLater(() -> JackEd.instance.openProject(listFile.toString()));
        // Compared by identity: a new ProjectInfo means the reopen finished.
        await(() -> JackEd.instance.project != saved);
        project = JackEd.instance.project;
        DefaultNode[] found = new DefaultNode[2];
        SwingUtilities.invokeAndWait(() -> {
            found[0] = nodeOf((DefaultNode) project.tree.getModel().getRoot(), agent.name);
            found[1] = nodeOf((DefaultNode) project.tree.getModel().getRoot(), "hello/Main.java");
        });
        assertNotNull(found[0]);
        assertTrue(found[1].getData() instanceof OtherFile);
        BAPI_Filename more = add("mainMenu.element.addAgent.label", "aos.jack.ed.Agent");
        click("mainMenu.file.save.label");
        await(() -> read(listFile).contains(more.filename) && read(listFile).contains("hello/Main.java"));
        // after Save nothing counts as modified, so File -> Exit asks nothing; a later change
        // marks only what changed
        await(() -> modified().isEmpty() && !project.needsSaveAll());
        Agent greeterAgain = (Agent) component("aos.jack.ed.Agent", "Greeter");
        SwingUtilities.invokeAndWait(() -> greeterAgain.plans.addLast(uses(component("aos.jack.ed.Plan", "Remember"))));
        assertEquals(List.of("Greeter"), modified());
    }

    @Test
    void aNewPackageForAnAgentKeepsItsConstructor() throws Exception {
        // a new agent (never saved, so nothing is asked) moved to another package: its
        // constructor still names the agent
        Agent agent = new Agent();
        agent.name = "Minder";
        agent.constructor.val = "public Minder(String n) { super(n); }";
        // The agent was never saved, so the rename asks nothing. The check is that the constructor
        // text is unchanged.
        assertEquals(1, RefUpdater.confirmRename(agent, "hello.care", "package"));
        assertEquals("public Minder(String n) { super(n); }", agent.constructor.val);
    }

    @Test
    void namedDataAndAnAgentAddedByItsFolderMenuAreWrittenBySave() throws Exception {
        // Element -> Add Named Data under the offered name, of the beliefset type hello.Friends
        kind = "hello.Friends";
        NamedData data = (NamedData) add("mainMenu.element.addNamedData.label", "aos.jack.ed.NamedData");
        // the Agent Types node's Add New Agent, which puts the agent first
        Aggregate agents = project.findContainer("aos.jack.ed.Agent");
        int n = agents.getSize();
        clickInMenuOf("aos.jack.ed.Agent", "Add New Agent");
        await(() -> agents.getSize() == n + 1);
        // Add New Agent puts the agent first, so add(), which takes the last element, cannot be
        // used.
        Agent agent = (Agent) agents.elementAt(0);
        click("mainMenu.file.save.label");
        await(() -> Files.exists(Paths.get(data.getSavePath(data.filename))) && Files.exists(Paths.get(agent.getSavePath(agent.filename))));
        // The offered name follows the type: hello.Friends gives hello/Friends_-data.gnd.
        assertEquals("hello/Friends_-data.gnd", data.filename);
    }

    @Test
    void newProjectWithAProjectOpenIsMadeAndSaved() throws Exception {
        // File -> New Project: the open project is closed and the chooser's file is the new project
        Path fresh = picked = Files.createDirectories(dir.resolve("fresh")).resolve("fresh.prj");
        ProjectInfo open = project;
        click("mainMenu.file.new.label");
        await(() -> JackEd.instance.project != null && JackEd.instance.project != open);
        click("mainMenu.file.save.label");
        // The tag appears once the new project file is written.
        await(() -> read(fresh).contains("ContainerDesc.top.extclass"));
        // back to the copy the other tests work on
        ProjectInfo made = JackEd.instance.project;
        // Tests share the static project, so a test that switches projects reopens hello.prj.
        SwingUtilities.invokeLater(() -> JackEd.instance.openProject(dir.resolve("hello.prj").toString()));
        await(() -> JackEd.instance.project != null && JackEd.instance.project != made);
        project = JackEd.instance.project;
    }

    @Test
    void otherFileOpensWithItsText() throws Exception {
        // notes.txt of the project folder, chosen through the Other Files node's Import Other File,
        // then Main.java, which the project has already: refused with the existing-file message
        Path notes = Files.writeString(dir.resolve("notes.txt"), "notes\n");
        Aggregate others = project.findContainer("aos.jack.ed.OtherFile");
        int n = others.getSize();
        // The second choice, Main.java, is already in the project. The existing-file dialog it
        // raises is answered by its default button, and its title is recorded.
        for (Path chosen : List.of(notes, dir.resolve("Main.java"))) {
            clickInMenuOf("aos.jack.ed.OtherFile", "Import Other File");
            JFileChooser[] chooser = new JFileChooser[1];
            await(() -> Stream.of(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog
                    && (chooser[0] = (JFileChooser) VisualDataTest.find((JDialog) w, JFileChooser.class)) != null));
            SwingUtilities.invokeAndWait(() -> { chooser[0].setSelectedFile(chosen.toFile()); chooser[0].approveSelection(); });
        }
        await(() -> component("aos.jack.ed.OtherFile", "notes.txt") != null
                    && answered.contains(JackEd.i18n.getStringProperty("dialog.existing.otherfile.title")));
        // Only notes.txt is added.
        assertEquals(n + 1, others.getSize());
        // both opened from their nodes under Other Files, as a double-click does: each editor
        // shows its file's text
        List<String> names = List.of("hello/Main.java", "notes.txt");
        OtherFile[] file = new OtherFile[2];
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 2; i++) {
                DefaultNode node = nodeOf((DefaultNode) project.tree.getModel().getRoot(), names.get(i));
                file[i] = (OtherFile) node.getData();
                file[i].handleOpen(JackEd.instance, node);
            }
        });
        for (int i = 0; i < 2; i++) assertEquals(read(List.of(dir.resolve("Main.java"), notes).get(i)), file[i].editor.textEditor.getText());
    }

    @Test
    void relocateCopyOfAFreshlyOpenedProjectWritesEveryFile() throws Exception {
        // a fresh copy of the sample opened as File -> Open does, none of its components opened
        Path fresh = Files.createDirectories(dir.resolve("fresh")), into = Files.createDirectories(dir.resolve("copied"));
        copySample(fresh);
        ProjectInfo open = JackEd.instance.project;
        SwingUtilities.invokeLater(() -> JackEd.instance.openProject(fresh.resolve("hello.prj").toString()));
        await(() -> JackEd.instance.project != null && JackEd.instance.project != open);
        project = JackEd.instance.project;
        // File -> Relocate Project..., Copy, into an empty folder chosen in the folder chooser
        pressing = "Copy";
        picked = into;
        click("mainMenu.file.relocate.label");
        // every file of the sample, the components, the named data and the Other File, is copied
        Path sample = Paths.get("samples/jde/hello");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(sample)) {
            // Paths relative to the sample, regular files only, to be found under the target
            // folder.
            files = walk.filter(Files::isRegularFile).map(sample::relativize).toList();
        }
        await(() -> files.stream().allMatch(f -> Files.exists(into.resolve(f.toString()))));
        assertEquals(read(sample.resolve("Main.java")), read(into.resolve("Main.java")));
        // back to the copy the other tests work on
        SwingUtilities.invokeLater(() -> JackEd.instance.openProject(dir.resolve("hello.prj").toString()));
        // project is still the fresh copy here, so a different instance means hello.prj is open
        // again.
        await(() -> JackEd.instance.project != null && JackEd.instance.project != project);
        project = JackEd.instance.project;
    }

    @Test
    void newOtherFileOpensEmptyAndItsSaveNamesAndWritesIt() throws Exception {
        // the Other Files node's Add New Other File adds an unnamed file first, which opens empty
        // from its node, as a double-click does, with no read error
        Aggregate others = project.findContainer("aos.jack.ed.OtherFile");
        int n = others.getSize();
        clickInMenuOf("aos.jack.ed.OtherFile", "Add New Other File");
        await(() -> others.getSize() == n + 1);
        // A new Other File is put first in its list.
        OtherFile file = (OtherFile) others.elementAt(0);
        SwingUtilities.invokeAndWait(() -> file.handleOpen(JackEd.instance,
            (DefaultNode) nodeOf((DefaultNode) project.tree.getModel().getRoot(), "hello/Main.java").getParent().getChildAt(0)));
        assertEquals("", file.editor.textEditor.getText());
        // A read error would have shown this dialog, which the user thread records when answering
        // it.
        assertFalse(answered.contains(TextEditPanel.resources.getStringProperty("dialog.externalEditor.load.error.title")));
        // its editor's Save asks the name with a chooser and writes the file under that name
        List<AbstractButton> found = new ArrayList<>();
        buttons(file.editor, found);
        picked = dir.resolve("todo.txt");
        SwingUtilities.invokeLater(found.stream().filter(b -> "Save".equals(b.getText())).findFirst().get()::doClick);
        await(() -> Files.exists(dir.resolve("todo.txt")) && "hello/todo.txt".equals(file.filename));
    }

    /**
     * Depth-first, collecting every button, including those in nested containers.
     */
    static void buttons(Container c, List<AbstractButton> found) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton) found.add((AbstractButton) k);
            if (k instanceof Container) buttons((Container) k, found);
        }
    }

    /** The project tree's rows as shown. */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        try {
            // The tree is read on the event thread. Checked exceptions become AssertionError, so
            // rows() can be used inside await's BooleanSupplier.
            SwingUtilities.invokeAndWait(() -> {
                for (int i = 0; i < project.tree.getRowCount(); i++) rows.add(project.tree.getPathForRow(i).getLastPathComponent().toString());
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return rows;
    }

    @Test
    void showTeamsShowsAndHidesTheTeamFolders() throws Exception {
        // the sample has no team: its team folders show only while View -> Show Teams is on
        List<String> teams = List.of("Team Types", "Role Types", "Team Plan Types", "Team Data Types", "Named Roles");
        assertTrue(rows().stream().noneMatch(teams::contains), rows().toString());
        click("mainMenu.view.showTeams.label");
        await(() -> rows().containsAll(teams) && rows().contains("Agent Types"));
        click("mainMenu.view.showTeams.label");
        await(() -> rows().stream().noneMatch(teams::contains) && rows().contains("Agent Types"));
    }

    @Test
    void preferencesDialogHasItsTitleAndLabelledButtons() throws Exception {
        click("mainMenu.tools.preferences.label");
        // PreferencesPanel.dialog is static and is null when no preferences dialog is open.
        await(() -> PreferencesPanel.dialog != null && PreferencesPanel.dialog.dialog.isShowing());
        JDialog d = (JDialog) PreferencesPanel.dialog.dialog;
        assertEquals("Preferences", d.getTitle());
        List<AbstractButton> found = new ArrayList<>();
        buttons(d.getContentPane(), found);
        List<String> labels = new ArrayList<>();
        for (AbstractButton b : found) labels.add(b.getText());
        assertTrue(labels.containsAll(List.of("Save", "Apply", "Close")), labels.toString());
        AbstractButton close = found.get(labels.indexOf("Close"));
        SwingUtilities.invokeLater(close::doClick);
        await(() -> PreferencesPanel.dialog == null && !d.isShowing());
    }

    @Test
    void helpExamplesOpensTheSampleProject() throws Exception {
        JMenu examples = null;
        String label = JackEd.i18n.getStringProperty("mainMenu.help.examples.label");
        for (int i = 0; i < JackEd.instance.getJMenuBar().getMenuCount(); i++) {
            JMenu m = JackEd.instance.getJMenuBar().getMenu(i);
            for (int j = 0; m != null && j < m.getItemCount(); j++)
                if (m.getItem(j) instanceof JMenu && label.equals(m.getItem(j).getText())) examples = (JMenu) m.getItem(j);
        }
        // Help -> Examples is a submenu with the sample as its only item.
        assertEquals(1, examples.getItemCount());
        assertEquals("hello", examples.getItem(0).getText());
        // the folder chooser opens in the folder that holds the last choice, and the user takes
        // that folder; the open project is closed first
        Path into = Files.createDirectories(dir.resolve("examples"));
        // examplesDir is set so the chooser opens there. The user thread takes that folder, and
        // the sample is copied into it.
        JackEd.examplesDir = into.resolve("hello").toString();
        ProjectInfo open = JackEd.instance.project;
        SwingUtilities.invokeLater(examples.getItem(0)::doClick);
        await(() -> JackEd.instance.project != null && JackEd.instance.project != open);
        assertEquals(into.resolve("hello").toString(), JackEd.instance.project.getProjectDir());
        assertTrue(Files.exists(into.resolve("hello/hello/Greeter.gagent")));
        project = JackEd.instance.project;
        // the tree shows each component, not yet loaded, by its name
        List<String> shown = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (String name : List.of("Greeter", "Greeting", "SayHello", "Hello", "Friends"))
                shown.add(nodeOf((DefaultNode) project.tree.getModel().getRoot(), name).getValue(false, false, false));
        });
        assertEquals(List.of("Greeter", "Greeting", "SayHello", "Hello", "Friends"), shown);
        // Loaded only after the tree check, so the names above were shown before any load.
        assertNotNull(component("aos.jack.ed.Agent", "Greeter"));
        // back to the copy the other tests work on
        SwingUtilities.invokeLater(() -> JackEd.instance.openProject(dir.resolve("hello.prj").toString()));
        await(() -> JackEd.instance.project != null && JackEd.instance.project != project);
        project = JackEd.instance.project;
    }
}
