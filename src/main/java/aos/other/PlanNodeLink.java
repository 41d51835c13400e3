package aos.other;

import aos.apib.JacobExtender;
import aos.gw.Coord;
import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.LinkAttachment;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.dicts.BAPI_Point;
import aos.util.PropertyResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

//
// Link for handling plan editor links.
//

public class PlanNodeLink
        extends
            BAPI_PlanGraphLink
        implements
            JacobExtender {

    public static final String PASS = "pass";
    public static final String FAIL = "fail";
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * Keys are built from labels and choice names. For example, label "pass" looks up
     * "link.label.pass.text".
     */
    public static PropertyResources resources = new PropertyResources(
            "aos/jack/ed/resources/NodeLink-i18n");

    public String getTarget() {
        return "aos.jack.ed.plan.NodeLink";
    }

    public boolean updateTextPosition(GWLink e) {
        // Only the first attachment determines the text position.
        LinkAttachment[] conns = e.attachments;
        if (conns != null && conns.length > 0) {
            LinkAttachment conn = conns[0];
            if (conn != null) {
                if (textPosition == null)
                    textPosition = new BAPI_Point();
                double x = conn.centreOffset.x;
                double y = conn.centreOffset.y;
                // Doubles are compared exactly, so any movement reports a change. The method
                // returns true only when the position was updated.
                if (!((x == textPosition.x) && (y == textPosition.y))) {
                    textPosition.x = x;
                    textPosition.y = y;
                    return true;
                }
            }
        }
        return false;
    }

    //
    // Set the label for an attachment point on this link
    //
    void setAttachmentLabel(GWLink link) {
        String lab = getLabelText((PlanGraphHost) link
                .getProperty(ViewKeys.CONTROLLER));
        LinkAttachment[] conns = link.attachments;
        // Only the first attachment is given the label.
        if (conns != null && conns.length >= 1) {
            PlanLinkCreateListener.setLinkText(conns[0].entity, lab);
        }
    }

    //
    // Create a GWLink for this object.
    //
    public GWLink createLink(WorkSpace ws, PlanGraphHost controller, GEntity from,
            String fromC, GEntity to, String toC) {
        Coord textPos = null;
        // When there is no saved position, null is passed. A saved position is handed over as a
        // new Coord rather than the stored point.
        if (textPosition != null)
            textPos = new Coord(textPosition.x, textPosition.y);
        GWLink link = PlanLinkCreateListener.buildLinkByName(from, fromC, to, toC,
                getLabelText(controller), textPos);
        if (link != null)
            link.setModel(this);
        return link;
    }

    public String getLabelText(PlanGraphHost controller) {
        String result = "";
        // Resource text is used when doc is null or empty, or when isDescriptive() is false and
        // fromObject is not a LabelledNoteNodeType; otherwise doc is used. A missing resource key falls back
        // to the raw label.
        if ((!controller.isDescriptive() && !(fromObject instanceof LabelledNoteNodeType))
                || doc == null || doc.equals(""))
            result = resources.getStringProperty("link.label." + label + ".text",
                    label);
        else
            result = doc;
        return result;
    }

    public String[] getEditorChoiceTexts() {
        String[] resultNames = null;
        // Null choices return null here, unlike the two editor methods below, which fall back to
        // {"link"}. fromObject must be a PlanGraphNode.
        String[] choiceNames = ((PlanGraphNode) fromObject).omPvOzMv;
        if (choiceNames == null)
            resultNames = null;
        else {
            resultNames = new String[choiceNames.length];
            for (int i = 0; i < choiceNames.length; i++)
                resultNames[i] = resources.getStringProperty("link.editor.choice."
                        + choiceNames[i] + ".text");
        }

        return resultNames;
    }

    // This is the list of editor window descriptions. It defines the list of
    // window titles that appear when you edit a link. The list corresponds
    // one to one with the array of sections specified below.
    public String[] getEditorDescriptions() {
        String[] resultNames = null;
        String[] choiceNames = ((PlanGraphNode) fromObject).omPvOzMv;
        // With no choices there is one editor window, described by "link.editor.link.description".
        if (choiceNames == null)
            choiceNames = new String[] {"link"};

        resultNames = new String[choiceNames.length];
        // Entries line up index for index with getEditorSections, one per choice.
        for (int i = 0; i < choiceNames.length; i++)
            resultNames[i] = resources.getStringProperty("link.editor."
                    + choiceNames[i] + ".description");

        return resultNames;
    }

    // This is the list of sections to be shown in a link editor window. The
    // body of the array specifies the tab order in which the sections will
    // show up. Each item in the array is a pointer to another array
    // containing the list of sections to which a tab will be added.
    public String[][] getEditorSections() {
        String[] choiceNames = ((PlanGraphNode) fromObject).omPvOzMv;
        if (choiceNames == null)
            choiceNames = new String[] {"link"};

        // Every tab gets the same single-entry section list, read from "link.editor.sections". The
        // array length matches getEditorDescriptions.
        String[][] result = new String[choiceNames.length][];
        for (int i = 0; i < choiceNames.length; i++) {
            result[i] = new String[] {resources.getStringProperty("link.editor.sections")};
        }
        return result;
    }

    public String getChoiceText() {
        String res = resources.getStringProperty("link.editor.choice." + label
                + ".text");
        return res;
    }

    public JPopupMenu createPopupMenu(GWLink link) {
        JPopupMenu result = new JPopupMenu();

        JMenuItem item = new JMenuItem(
                resources.getStringProperty("context.link.edit.menu"));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PlanGraphPropertyEditors.editLink(link);
            }
        });
        result.add(item);

        item = new JMenuItem(
                resources.getStringProperty("context.link.remove.menu"));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // need to change the model
                Object obj = link.findEntity(ViewKeys.ROOT).getProperty(ViewKeys.CONTROLLER);
                PlanGraphEditorHost controller = null;
                if (obj instanceof PlanGraphEditorHost)
                    controller = (PlanGraphEditorHost) obj;
                if (controller != null) {
                    PlanGraphController gsc = controller.graphController;
                    if (gsc != null) {
                        // The workspace is taken from the link before removeEntity is called on it. It
                        // is then used for repaint and entitiesRemoved.
                        WorkSpace ws = link.view;
                        gsc.removeEntity(link);
                        ws.repaint();
                        // The document is only marked modified if it is not already, and this
                        // happens before entitiesRemoved runs with the workspace.
                        if (!controller.editedPlan.isModified())
                            controller.editedPlan.setModified(true);
                        controller.entitiesRemoved(ws);
                    }
                }
            }
        });
        result.add(item);

        return result;
    }

}
