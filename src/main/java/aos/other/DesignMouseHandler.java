/*
 * Handles mouse input on entities in a design view. initialize binds the handler to one entity and
 * looks up the analyst view from the root entity and the design panel from the entity's view, so
 * it must run before any mouse event. A press in mode 1 or with Shift held on a plain entity hands
 * off to a LinkTool drag. Any other press selects the entity, or the link it belongs to, and
 * enables delete. A popup trigger on press or release shows a context menu from a DesignFactory
 * chosen by the entity's model.
 */
package aos.other;

import aos.gw.DispatchController;
import aos.gw.GEntity;
import aos.gw.GEntityEventHandler;
import aos.gw.GWLink;
import aos.gw.LinkPoint;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.ed.ProjectInfo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class DesignMouseHandler
extends
  MouseAdapter
implements
  GEntityEventHandler,
  DispatchController
{
  GEntity entity = null;
  AnalystDesignView    designView = null;
  protected DesignViewBase designPanel = null;

  public boolean continueDispatch() {
    return true;
  }


  public void initialize(GEntity entity) {
    this.entity = entity;
    designView =
      (AnalystDesignView) this.
                 entity.findEntity("root").
      getProperty("designView");
    designPanel = (DesignViewBase) this.entity.view.getProperty("designPanel");
  }

  /**
   * Each guard returns quietly: a missing entity, entity.entity or view, a hidden entity, or a
   * disabled panel all ignore the event.
   */
  public void mouseReleased(MouseEvent event) {
    if (entity == null) { return; }

    if (entity.entity == null) {
      return;
    }
    if (entity.view == null) {
      return;
    }

    if (!entity.visible) {
      return;
    }

    if (!designPanel.enabled) {
      return;
    }

    // Popup triggers arrive on press on some platforms and on release on others, so both handlers
    // check for one.
    if (event.isPopupTrigger()) {
      showContextMenu(event);
    }
    return;
  }

  public void mousePressed(MouseEvent event) {
    if (entity == null) { return; }

    if (entity.entity == null) {
      return;
    }

    if (entity.view == null) {
      return;
    }

    if (!entity.visible) {
      return;
    }

    if (!designPanel.enabled) {
      return;
    }

    // An entity carrying a link property counts as part of that link and is never dragged.
    GWLink link1 = (GWLink) entity.getProperty("link");
    if ((designPanel.getMode() == 1) ||
        event.isShiftDown())
      {
        // plain entities are dragged; links and link points are not
        if (! ((entity instanceof GWLink) ||
            (link1 != null) ||
            (entity instanceof LinkPoint))) {
          LinkTool dragger = new LinkTool();
          dragger.initialize(entity);
          dragger.mousePressed(event);
          return;
        }
      }

    DesignMouseHandler.deselectEntity(entity, designPanel);

    if (event.isPopupTrigger()) {
      showContextMenu(event);
    }
    return;

  }

  /**
   * The link, when present, stands in for the entity, so the whole link is selected with its
   * HIGHLIGHT data set to false, and the delete button is enabled before repainting.
   */
  public static void deselectEntity(GEntity entity, DesignViewBase dp) {
    WorkSpace workSpace = entity.view;
    GEntity link1 = (GWLink) entity.getProperty("link");
    if (link1 != null) entity = link1;
    entity.looksChanged();
    entity.setData("HIGHLIGHT", "false");
    workSpace.select(entity);

    dp.enableDeleteButton();
    workSpace.repaint();
  }

  public void showContextMenu(MouseEvent event) {
    JPopupMenu menu = null;

    ProjectInfo eviewer = (ProjectInfo)
		 designView.getData();

    // This reassigns the entity field, so after a menu on a link part the handler keeps pointing
    // at the link itself.
    GWLink link1 = (GWLink) entity.getProperty("link");
    if (link1 != null) entity = link1;

    if (entity instanceof GWLink) {
      // For a link, the menu comes from the factory for the source entity's model, not for the
      // link.
      GEntity source = ((GWLink)entity).
      from.entity;
      BAPI_Filename filename =
        (BAPI_Filename) source.getModel(null);

      if (filename != null) {
        menu = DesignFactory.
          getDesignFactory(filename).getLinkContextMenu(eviewer, source, (GWLink)entity);
      }

    } else {
      BAPI_Filename filename =
        (BAPI_Filename) entity.getModel(null);
      if (filename != null) {
        menu = DesignFactory.
          getDesignFactory(filename).getContextMenu(eviewer, entity);
      }
    }

    // With no model, or no menu from the factory, nothing is shown.
    if (menu != null) {
      menu.show((JComponent) event.
                getSource(),
                    event.getX(),
                    event.getY());
    }
  }

}
