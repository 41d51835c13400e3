package aos.other;

import aos.gw.GEntity;

/**
  *  Encapsulation of code to display a single entity
  */
public class EntityRefresher extends LabelledNoteNodeType {

    /** refresh an entity */
    void refresh(GEntity entity) {
      // The second argument is always false here.
      refreshLabels(entity, false);
    }
}
