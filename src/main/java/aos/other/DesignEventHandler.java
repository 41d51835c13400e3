/*
 * Handles double-clicks on design-diagram entities. A link, or an object carrying a "link"
 * property, opens the link chooser through editLink; any other object opens the editor supplied by
 * the design factory for its file type. initialize must run first, because mouseClicked reads the
 * entity, the design view from the root entity and the design panel from the entity's view.
 * editLink is static so context menus can reuse it, and it marks the view modified after any
 * accepted change.
 */
package aos.other;

import aos.gw.DispatchController;
import aos.gw.GEntity;
import aos.gw.GEntityEventHandler;
import aos.gw.GWLink;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_DesignLink;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.ed.LinkDialog;
import aos.jack.ed.EditorUtils;
import aos.jack.ed.LinkUtils;
import aos.jack.ed.ProjectInfo;
import aos.jack.ed.JackEd;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class DesignEventHandler extends MouseAdapter
  implements GEntityEventHandler, DispatchController
{
  protected GEntity entity;
  protected AnalystDesignView designView = null;
  protected DesignViewBase designPanel = null;

  public DesignEventHandler() {
    super();
  }

  public boolean continueDispatch() {
      return false;
  }

  /**
   * Workspace entities are skipped and every field stays unset. The parameter is reassigned to the
   * root only for the designView lookup, so the field keeps the clicked entity.
   */
  public void initialize(GEntity entity) {
    if (entity instanceof WorkSpace) {
      return;
    }
    this.entity = entity;
    entity = entity.findEntity("root");
    designView = (AnalystDesignView)entity.getProperty("designView");
    designPanel =
      (DesignViewBase)this.entity.view.
                     getProperty("designPanel");
  }

  /**
   * Nothing happens while the design panel is disabled or on a single click.
   */
  public void mouseClicked(MouseEvent event) {
    if (!designPanel.enabled) {
      return;
    }
    if (event.getClickCount() > 1) {
      GWLink link = (GWLink)entity.getProperty("link");
      if (link != null) {
        // The field itself is replaced, so later clicks through this handler act on the link
        // rather than on the original entity.
        entity = link;
      }
      if (!entity.visible) {
        return;
      }
      DesignMouseHandler.deselectEntity(entity, designPanel);
      if (entity instanceof GWLink) {
          editLink(
            (ProjectInfo)designView.getData(),
            (GWLink)entity
          );
      }
      else {
        BAPI_Filename filename = (BAPI_Filename)entity.getModel(null);
        if (filename != null) {

          // A null factory leaves the double-click without effect. The editor prefix is the
          // factory's editor name under "aos.jack.ed.".
          DesignFactory factory = DesignFactory.getDesignFactory(filename);
          if (factory != null) {
              String name = factory.getEditorName();
              factory.openEditor(
                JackEd.parentFrame(),
                entity,
                (ProjectInfo)designView.getData(),
                filename,
                "aos.jack.ed." + name
              );
          }
        }
      }
    }
  }
  
  /**
   * Lets the user choose the relationship behind a diagram link again and rewrites the underlying
   * reference to match. Links without a "designLink" property are ignored.
   */
  public static void editLink(ProjectInfo projectData, GWLink link) {
    BAPI_DesignLink designLink =
      (BAPI_DesignLink)link.getProperty("designLink");
    if (designLink != null) {
      BAPI_Filename from =
        EditorUtils.resolveComponent(null,
          (BAPI_Filename)designLink.fromObject.object
        );
      BAPI_Filename to =
        EditorUtils.resolveComponent(null,
          (BAPI_Filename)designLink.toObject.object
        );
      LinkDialog refEditor =
        new LinkDialog(projectData, false);
      LinkUtils.ChoiceInfo newChoice =
        refEditor.chooseLink(null, from, to,
          designLink.linkLabel, //choiceName
          null, //paired choicename
          null //refType
        );
      AnalystDesignView designView =
        (AnalystDesignView)link.findEntity("root").
        getProperty("designView");

      if (newChoice == null) {
        //cancelled
        return;
      }
      // Runs only when the link already had a field and the chosen field differs. A null linkField
      // falls to the relabel branch below.
      if (designLink.linkField != null &&
          !designLink.linkField.equals(newChoice.field)) {
          //if new field, remove old -> add new
          LinkUtils.ChoiceInfo oldChoiceInfo = new LinkUtils.ChoiceInfo(
            null, newChoice.field,
            newChoice.refType, null
          );
          // A reference for the new field is created only when findRef finds none between these
          // two files, so an existing one is not duplicated. The old reference is then removed by
          // its former label, field and ref type.
          designLink.markedForDeletion = true;
          Object desc =
            LinkUtils.findRef(
            from, to, oldChoiceInfo);
          if (desc == null) {
             LinkUtils.createLink(
               projectData, from, to, newChoice
              );
          }
          LinkUtils.removeLink(
            from, to,
            new LinkUtils.ChoiceInfo(
              designLink.linkLabel,
              designLink.linkField,
              designLink.linkRefType, null
            )
          );
      }
      else { //same field: replace the old choice with the new one
          // The reference is located by its old field and ref type, so only its label changes in
          // the model, while applyChoice updates the design link.
          LinkUtils.ChoiceInfo oldChoice = new LinkUtils.ChoiceInfo(
            null, designLink.linkField,
            designLink.linkRefType, null
          );
          //update label
          LinkFactory.applyChoice(
            designLink,
            link,
            newChoice,
            ""
          );
          LinkUtils.setLinkLabel(
            from, to, oldChoice,
            newChoice
          );
      }
      if (!designView.isModified()) {
        designView.setModified(true);
      }
    }
  }
    
}
