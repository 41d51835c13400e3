package aos.other;

import aos.gw.GEntity;

/**
 * A note kind of node whose outgoing links are labelled with their documentation.
 */
public class LabelledNoteNodeType extends NoteNodeType {

  /** Shows the node's label on its entity again; with all, its links' labels too. */
  void refreshLabels(GEntity entity, boolean all) {
    GEntity root = entity.findEntity(ViewKeys.ROOT);
    // With no root entity there is nothing to relabel.
    if (root == null)
      return;
    updateLabel(root);
    if (all)
      for (java.util.Enumeration e = root.view.children.elements(); e.hasMoreElements();) {
        GEntity g = (GEntity) e.nextElement();
        // Only links whose model is a PlanNodeLink from this very node type, compared by identity,
        // are relabelled.
        if (g instanceof aos.gw.GWLink && g.getModel(null) instanceof PlanNodeLink
            && ((PlanNodeLink) g.getModel(null)).fromObject == this)
          ((PlanNodeLink) g.getModel(null)).setAttachmentLabel((aos.gw.GWLink) g);
      }
  }
}
