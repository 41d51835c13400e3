package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.gui.MainFrame;
import aos.gw.GEntity;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_DesignLink;
import aos.jack.dicts.BAPI_DesignObject;
import aos.jack.dicts.BAPI_DesignView;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.ed.JackEd;
import aos.jack.ed.ProjectInfo;
import aos.jack.ed.TopFileRef;
import aos.jack.ed.oDrMwwDr;
import aos.swing.util.Exporter;
import aos.util.IdentityHashtable;

import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A design view of the sample project, edited as in the development environment (run under
 * xvfb-run): an agent and an event are placed and linked, the view is saved and read back, and
 * the diagram is exported as a PNG image.
 */
class DesignViewTest {

    @TempDir
    static Path dir;

    static ProjectInfo project;

    /** The environment as the licence check's success path starts it, on a copy of the sample project. */
    static Thread user;

    /** The user stops answering and the environment's windows go, for the tests that follow. */
    @AfterAll
    static void close() throws Exception {
        user.interrupt();
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    @BeforeAll
    static void environment() throws Exception {
        Path sample = Paths.get("samples/jde/hello");
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (!f.equals(sample)) {
                    Files.copy(f, dir.resolve(sample.relativize(f).toString()));
                }
            }
        }
        // run keeps its thread alive once the environment is up
        Thread environment = new Thread(() -> JackEd.run(new String[] {dir.resolve("hello.prj").toString()}));
        environment.setDaemon(true);
        environment.start();
        // the notes the environment shows (on opening the project ...) are acknowledged with
        // their default button
        user = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getRootPane().getDefaultButton() != null) {
                        SwingUtilities.invokeLater(((JDialog) w).getRootPane().getDefaultButton()::doClick);
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        user.setDaemon(true);
        user.start();
        // up once run sleeps, after opening the project
        for (int i = 0; i < 600 && environment.getState() != Thread.State.TIMED_WAITING; i++) {
            Thread.sleep(100);
        }
        project = JackEd.instance.project;
        assertNotNull(project);
    }

    /** The component as its node in the project tree has it once opened. */
    static BAPI_Filename component(String type, String name) {
        for (Enumeration e = project.findContainer(type).elements(); e.hasMoreElements(); ) {
            BAPI_Filename f = (BAPI_Filename) e.nextElement();
            if (name.equals(f.name)) {
                return f instanceof TopFileRef ? (BAPI_Filename) ((TopFileRef) f).load() : f;
            }
        }
        throw new AssertionError(type + " " + name + " not in the project");
    }

    static GEntity entityOf(AnalystDesignView view, String name) {
        for (Enumeration e = view.objectEntities.elements(); e.hasMoreElements(); ) {
            GEntity g = (GEntity) e.nextElement();
            BAPI_DesignObject o = (BAPI_DesignObject) g.getProperty("designObject");
            if (name.equals(((BAPI_Filename) o.object).name)) {
                return g;
            }
        }
        throw new AssertionError(name + " not placed");
    }

    /** The link of the given reference type that starts at one of the objects. */
    static BAPI_DesignLink linkOf(Aggregate objects, String refType) {
        for (Enumeration e = objects.elements(); e.hasMoreElements(); ) {
            BAPI_DesignObject o = (BAPI_DesignObject) e.nextElement();
            for (Enumeration f = o.outLinks.elements(); f.hasMoreElements(); ) {
                BAPI_DesignLink l = (BAPI_DesignLink) f.nextElement();
                if (refType.equals(l.linkRefType)) {
                    return l;
                }
            }
        }
        return null;
    }

    static int count(IdentityHashtable t) {
        int n = 0;
        for (Enumeration e = t.elements(); e.hasMoreElements(); e.nextElement()) {
            n++;
        }
        return n;
    }

    @Test
    void placedAgentAndEventStayLinkedAfterSaveAndReopen() throws Exception {
        // Behind the design module's licence gate, as its success path sets it.
        JackEd.designEnabled = true;

        // Element -> Add -> DesignView, past its name dialog
        BAPI_Filename name = new BAPI_Filename();
        name.name = "Overview";
        name.type = "aos.jack.ed.analyst.DesignView";
        name.java.pkg.val = "hello";
        AnalystDesignView[] view = new AnalystDesignView[1];
        SwingUtilities.invokeAndWait(() -> {
            view[0] = (AnalystDesignView) oDrMwwDr.ooc0P0zW(project, "aos.jack.ed.analyst.DesignView", name);
            view[0].openFrame(MainFrame.getDesktop(), null);
            // components dropped from the project tree onto the canvas
            view[0].designPanel.createDesignObject((DesignFactoryProvider) component("aos.jack.ed.Agent", "Greeter"), 80, 80);
            view[0].designPanel.createDesignObject((DesignFactoryProvider) component("aos.jack.ed.Event", "Hello"), 320, 80);
        });
        assertEquals(2, view[0].objects.getSize());
        // the agent already handles and posts the event
        assertEquals(2, count(view[0].linkEntities));
        SwingUtilities.invokeAndWait(() ->
            LinkFactory.linkWithChoice(entityOf(view[0], "Greeter"), entityOf(view[0], "Hello"), "events", "sends"));
        assertNotNull(linkOf(view[0].objects, "sends"));

        // File -> Save of the view: to its file in the project
        assertTrue(view[0].saveFile(null));
        String file = view[0].getSavePath(view[0].filename);

        Base reopened = JackEd.instance.readProject(file);
        assertTrue(reopened instanceof BAPI_DesignView);
        BAPI_DesignView read = (BAPI_DesignView) reopened;
        BAPI_DesignLink sends = linkOf(read.objects, "sends");
        assertNotNull(sends);
        assertEquals("Greeter", ((BAPI_Filename) sends.fromObject.object).name);
        assertEquals("Hello", ((BAPI_Filename) sends.toObject.object).name);

        // the links are drawn again when the read view is shown
        IdentityHashtable links = new IdentityHashtable();
        WorkSpace space = AnalystDesignView.createWorkSpace();
        AnalystDesignView.populateView(space, read, view[0], null, links);
        assertEquals(read.links.getSize(), count(links));
    }

    @Test
    void exportWritesThePngImageOfTheDiagram() throws Exception {
        AnalystDesignView[] view = new AnalystDesignView[1];
        BAPI_Filename name = new BAPI_Filename();
        name.name = "Pictured";
        name.type = "aos.jack.ed.analyst.DesignView";
        name.java.pkg.val = "hello";
        SwingUtilities.invokeAndWait(() -> {
            view[0] = (AnalystDesignView) oDrMwwDr.ooc0P0zW(project, "aos.jack.ed.analyst.DesignView", name);
            view[0].openFrame(MainFrame.getDesktop(), null);
            view[0].designPanel.createDesignObject((DesignFactoryProvider) component("aos.jack.ed.Agent", "Greeter"), 80, 80);
        });
        // saved to its file in the project, which the project then lists (the environment does not
        // yet give a new component its file name and entry itself)
        view[0].filename = "hello/Pictured.gdesign";
        assertTrue(view[0].saveFile(null));
        project.addFile(view[0]);
        // the toolbar's export dialog: it lists the project's designs, and exports this one as
        // its export button does, to the PNG driver
        DesignExportDialog export = new DesignExportDialog(view[0]);
        assertTrue(Arrays.asList(export.getDesignNames()).contains("Pictured"));
        export.setPrintOptions(new String[] {"Pictured"}, false, true, true, true, true, true, true, true);
        Paper paper = new Paper();
        paper.setSize(400, 300);
        paper.setImageableArea(0, 0, 400, 300);
        PageFormat page = new PageFormat();
        page.setPaper(paper);
        File png = dir.resolve("Pictured.png").toFile();
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(Exporter.export(export, page, "PNG", out));
        }
        assertEquals(400, ImageIO.read(png).getWidth());
    }
}
