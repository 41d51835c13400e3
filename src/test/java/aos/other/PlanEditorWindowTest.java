package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.AsciiOutStream;
import aos.apib.InStream;
import aos.gui.MainFrame;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.GCodeEnv;
import aos.jack.ed.Options;

import java.awt.Window;
import java.io.StringWriter;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Window test (Xvfb): the plan editor opens on the sample plan, and a node dropped on a graph is saved with the plan. */
class PlanEditorWindowTest {

    @Test
    void aNodeAddedInTheGraphWindowIsSavedWithThePlan() {
        new MainFrame("Test", "aos/gui/sample.conf");
        Options.init();
        GCodeEnv env = new GCodeEnv();
        env.load(GCodeEnv.editorsConfig, item -> { });
        BAPI_Plan plan = (BAPI_Plan) InStream.open("samples/jde/hello/hello/SayHello.gplan", env.getDict()).readObject();

        PlanEditorController editor = new PlanEditorController(plan, null);
        editor.open(MainFrame.getDesktop());
        BAPI_PlanGraph g = editor.getGraph("greet");
        editor.openGraph("greet");
        ow0lImPs controller = editor.controller;
        assertNotNull(controller.oCzWpdc0);

        // A new node opens its property editor (modal); it is closed unchanged.
        Thread closer = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(w::dispose);
                        return;
                    }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        closer.setDaemon(true);
        closer.start();
        plan.setModified(false);
        ((PlanGraphView) controller.ocs0zMvn).createNode(new ItemButton(ow0lImPs.oL0zR0Pw), 40, 40);
        assertTrue(g.objects.elementAt(0) instanceof StartNode);
        assertTrue(plan.isModified());

        StringWriter saved = new StringWriter();
        new AsciiOutStream(saved).writeObject(plan);
        assertTrue(saved.toString().contains(":graphs [<BAPI_PlanGraph :name \"greet\" :objects [<BAPI_PlanGraphObject :position"), saved.toString());
        assertTrue(saved.toString().contains(":type \"aos.jack.ed.plan.StartNode\""), saved.toString());
    }
}
