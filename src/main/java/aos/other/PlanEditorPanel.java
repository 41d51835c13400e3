package aos.other;

import aos.gui.InternalFrame;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The body of a plan editor window: toggles for its panels, export and print buttons, then the
 * plan's documentation, its variables, its conditions and the list of its graphs. The plan
 * editor (PlanEditorController) wires them to the plan and hears when the frame has closed.
 */
public class PlanEditorPanel extends JPanel {

  /** The plan's documentation. */
  public DocumentationPanel oLuipbNm;

  /** An optional panel; none here. */
  public JPanel obucwwvO = null;

  /** The plan's variables. */
  public PlanVariablesPanel oOlSNrrW;

  /** The plan's conditions and their documentation. */
  public VariablePanel oduizMLc;

  /** The plan's graphs. */
  public GraphsPanel ooLIPwvn;

  /** Toggles of the documentation, optional, variables, conditions and graphs panels. */
  public JToggleButton orOlImbu, ooIPsss0, orMDrWRu, ocvpbNdc, oNOzRsuo;

  /** Export and print. */
  public JButton owvnilLi, ordipmmm;

  public PlanEditorPanel(InternalFrame frame, PlanEditorController editor) {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    JPanel bar = new JPanel();
    bar.setLayout(new BoxLayout(bar, BoxLayout.X_AXIS));
    orOlImbu = toggle(bar, "main.documentation.toggle.label", "Documentation");
    // ooIPsss0 is not made by toggle, so it is neither added to the bar nor selected at the start.
    ooIPsss0 = new JToggleButton();
    orMDrWRu = toggle(bar, "main.variables.toggle.label", "Variables");
    ocvpbNdc = toggle(bar, "main.conditions.toggle.label", "Conditions");
    oNOzRsuo = toggle(bar, "main.graphs.toggle.label", "Graphs");
    owvnilLi = new JButton(PlanEditorController.resources.getStringProperty("main.export.button.label", "Export"));
    ordipmmm = new JButton(PlanEditorController.resources.getStringProperty("main.print.button.label", "Print"));
    bar.add(owvnilLi);
    bar.add(ordipmmm);
    add(bar);

    // editor.plan must already be set; doc.val is read once, at construction.
    oLuipbNm = new DocumentationPanel(editor.plan.doc.val, editor.editable);
    // The variables, conditions and graphs panels start empty; the controller fills them.
    oOlSNrrW = new PlanVariablesPanel((Object[][]) null, editor.plan, true, true, editor.editable);
    oduizMLc = new VariablePanel(new String[0], new String[0], new String[0][], "", editor.editable);
    ooLIPwvn = new GraphsPanel(new Object[0][], editor.plan, editor.editable);
    add(oLuipbNm);
    add(oOlSNrrW);
    add(oduizMLc);
    add(ooLIPwvn);
    // The editor hears only of a completed close, not of a close request that could be cancelled.
    frame.addInternalFrameListener(new InternalFrameAdapter() {
      public void internalFrameClosed(InternalFrameEvent e) { editor.onFrameClosed(); }
    });
  }

  private static JToggleButton toggle(JPanel bar, String key, String label) {
    // Toggles start selected, and the label falls back to the given English text when the resource
    // has no value.
    JToggleButton b = new JToggleButton(PlanEditorController.resources.getStringProperty(key, label), true);
    bar.add(b);
    return b;
  }
}
