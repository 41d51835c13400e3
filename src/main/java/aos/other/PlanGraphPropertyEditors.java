package aos.other;

import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.jack.dicts.BAPI_PlanGraphObjectArgument;
import aos.jack.ed.JackEd;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The property editors of the plan graph: a node's subtype, arguments (one a line) and
 * documentation; a link's label and documentation. A host that may not edit shows them only.
 */
public class PlanGraphPropertyEditors {

  /** Edits the node shown by the entity. */
  public static void editNode(GEntity entity) {
    GEntity root = entity.findEntity(ViewKeys.ROOT);
    // The node is read from the entity found as ROOT, not from the entity passed in.
    if (root == null || !(root.getModel(null) instanceof PlanGraphNode))
      return;
    PlanGraphNode node = (PlanGraphNode) root.getModel(null);
    PlanGraphHost host = (PlanGraphHost) root.getProperty(ViewKeys.CONTROLLER);
    // A missing host counts as read-only.
    boolean editable = host != null && host.graphsEditable;

    JPanel fields = new JPanel(new GridLayout(0, 1));
    JComboBox subtypes = null;
    if (node.ovWOzOlI != null) {
      subtypes = new JComboBox(node.ovWOzOlI);
      subtypes.setSelectedItem(node.subtype);
      subtypes.setEnabled(editable);
      fields.add(new JLabel(PlanGraphController.resources.getStringProperty("node.editor.subtype.label", "Type")));
      fields.add(subtypes);
    }
    StringBuffer args = new StringBuffer();
    // Arguments are joined one per line, and accepting the dialog splits them back the same way.
    for (Enumeration e = node.arguments.elements(); e.hasMoreElements();)
      args.append(args.length() > 0 ? "\n" : "").append(((BAPI_PlanGraphObjectArgument) e.nextElement()).val);
    JTextArea argArea = area(args.toString(), editable);
    JTextArea docArea = area(node.doc, editable);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(fields, BorderLayout.NORTH);
    JPanel texts = new JPanel(new GridLayout(0, 1));
    texts.add(titled(PlanGraphController.resources.getStringProperty("node.editor.arguments.label", "Arguments"), argArea));
    texts.add(titled(PlanGraphController.resources.getStringProperty("node.editor.documentation.label", "Documentation"), docArea));
    panel.add(texts, BorderLayout.CENTER);

    // A read-only host or a cancelled dialog leaves the node untouched.
    if (!show(panel, node.getTypeName(), editable))
      return;
    if (subtypes != null)
      node.subtype = (String) subtypes.getSelectedItem();
    // The list is rebuilt from the text. Blank lines are dropped and other lines are kept
    // untrimmed, so "a\n\n b" gives two arguments, "a" and " b".
    node.arguments.empty();
    String[] lines = argArea.getText().split("\n");
    for (int i = 0; i < lines.length; i++) {
      if (lines[i].trim().length() == 0)
        continue;
      BAPI_PlanGraphObjectArgument arg = new BAPI_PlanGraphObjectArgument();
      arg.val = lines[i];
      node.arguments.addLast(arg);
    }
    node.doc = docArea.getText();
    node.updateLabel(root);
    changed(host, root);
  }

  /** Edits the plan link shown by the link entity. */
  public static void editLink(GWLink link) {
    if (!(link.getModel(null) instanceof PlanNodeLink))
      return;
    PlanNodeLink data = (PlanNodeLink) link.getModel(null);
    PlanGraphHost host = (PlanGraphHost) link.getProperty(ViewKeys.CONTROLLER);
    boolean editable = host != null && host.graphsEditable;

    JPanel panel = new JPanel(new BorderLayout());
    // The link's source must be a PlanGraphNode. With no labels offered, no label choice is shown.
    String[] labels = ((PlanGraphNode) data.fromObject).omPvOzMv;
    JComboBox choice = null;
    if (labels != null) {
      choice = new JComboBox(data.getEditorChoiceTexts());
      for (int i = 0; i < labels.length; i++)
        if (labels[i].equals(data.label))
          choice.setSelectedIndex(i);
      choice.setEnabled(editable);
      panel.add(choice, BorderLayout.NORTH);
    }
    JTextArea docArea = area(data.doc, editable);
    panel.add(titled(PlanGraphController.resources.getStringProperty("node.editor.documentation.label", "Documentation"), docArea),
              BorderLayout.CENTER);

    if (!show(panel, data.getEditorDescriptions()[0], editable))
      return;
    // The selected index maps back into omPvOzMv, so the choice texts must be in the same order.
    if (choice != null && choice.getSelectedIndex() >= 0)
      data.label = labels[choice.getSelectedIndex()];
    data.doc = docArea.getText();
    data.setAttachmentLabel(link);
    changed(host, link);
  }

  static JTextArea area(String text, boolean editable) {
    JTextArea a = new JTextArea(text == null ? "" : text, 4, 30);
    a.setEditable(editable);
    return a;
  }

  static JPanel titled(String title, JTextArea area) {
    JPanel p = new JPanel(new BorderLayout());
    p.add(new JLabel(title), BorderLayout.NORTH);
    p.add(new JScrollPane(area), BorderLayout.CENTER);
    return p;
  }

  /** Shows the editor; true when the user accepted changes that may be made. */
  static boolean show(JPanel panel, String title, boolean editable) {
    // Read-only: the panel is shown for viewing and false is returned, so nothing is written back.
    if (!editable) {
      JOptionPane.showMessageDialog(JackEd.parentFrame(), panel, title, JOptionPane.PLAIN_MESSAGE);
      return false;
    }
    return JOptionPane.showConfirmDialog(JackEd.parentFrame(), panel, title, JOptionPane.OK_CANCEL_OPTION,
                                         JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
  }

  /** Tells the plan editor that its graph changed. */
  static void changed(PlanGraphHost host, GEntity entity) {
    // Only an editor host marks the plan modified. Any other host just gets the repaint.
    if (host instanceof PlanGraphEditorHost)
      ((PlanGraphEditorHost) host).linkChanged(entity);
    entity.view.repaint();
  }
}
