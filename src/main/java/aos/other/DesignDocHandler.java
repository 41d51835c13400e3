package aos.other;

import aos.gui.MainFrame;
import aos.gw.GEntity;
import aos.gw.TextArea;
import aos.jack.dicts.BAPI_DesignObject;
import aos.jack.dicts.BAPI_Dimension;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_Point;
import aos.jack.ed.Text;
import aos.jack.ed.ProjectInfo;
import aos.jack.ed.JackEd;
import aos.jack.ed.BasicComponentDialog;
import aos.swing.util.DialogHandler;
import aos.util.Properties;

import java.awt.Component;
import java.awt.Container;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements methods for handling the 'DesignDocument'
 * component type.
 */

public class DesignDocHandler
extends DesignFactory
implements Observer {

  /**
   * Construct the handler, passing base class the component
   * type's name.
   */
  public DesignDocHandler() {
    super("DesignDocument", 32,
          "Documentation");
  }

  /**
   * Edit the documentation of a component, either in a Text
   * editor or in a modal dialog.
   *
   * @param container Parent Container for modal dialog (if used).
   * Not used if Text instance is to be used.
   * @param ce Component to be edited.
   * @param flowEditor ProjectInfo performing the actual edit operation.
   * @param des the BAPI_Filename with <i>doc</i> ready for edit.
   * @param type Desired string representation of component's type;
   * used if a modal editing dialog is raised.
   */
  public void openEditor(Container container, GEntity ce, ProjectInfo flowEditor,
                   BAPI_Filename des, String type) {
    // With no file there is nothing to edit, so neither editor is opened.
    if (des == null) {
      return;
    }
    boolean useTextEditor = Properties.getBooleanProperty("JDE.DesignTools.UseTextEditorForDoc", false);
    if (useTextEditor) {
      // The text-editor path needs des.doc to be a Text.
      Text tx = (Text) des.doc;
      AnalystDesignView view =
        (AnalystDesignView) ce.getProperty("designView");
      tx.setOwner(view);
      tx.setData(ce);
      // Registering as observer lets update() refresh the view when this Text is modified.
      tx.addObserver(this);
      MainFrame mainFrame = JackEd.mainWindow;
      tx.openEditor(MainFrame.getDesktop(), true, 0, 0, null, true,
                               JackEd.i18n.
                               getStringProperty("dialog.edit.basic.documentation.component.title"));
    } else {
      BasicComponentDialog ard =
        new BasicComponentDialog(flowEditor, type, null,
                               "edit.basic.documentation.component");
      ard.showEditDialog(container, des, true,
                               new DialogHandler() {
        private final GEntity entity;
        private final DesignDocHandler owner;

        {
          owner = DesignDocHandler.this;
          entity = ce;
        }

        public void handle(Component component, int iVal, Object value) {
          // The dialog hands back its edited value, which is cast to BAPI_Filename.
          owner.refreshView(entity, (BAPI_Filename) value);
        }
      });
    }
  }

  /**
   * Create a documentation component file object.
   *
   * @param cont Not used, may be null.
   * @param flowEditor Not used, may be null.
   * @param des Not used, may be null.
   * @param type Desired string representation of component's type.
   * @return The BAPI_Filename created.
   */
  public BAPI_Filename showAddDialog(Container cont,
                                                ProjectInfo flowEditor,
                                                BAPI_Filename des,
                                                String type) {
    BAPI_Filename ft = new BAPI_Filename();
    // A new file starts with empty doc text. It is marked modified, so it counts as changed before
    // any edit.
    ft.doc.val = "";
    ft.type = type;
    ft.setModified(true);
    return ft;
  }

  /**
   * Create a design object around the supplied data.
   *
   * @param flowEditor Flow editor containing the component.
   * @param des Data describing the component instance.
   * @param ce Component instance being initialized.
   * @return The incorporating design object created.
   */
  public BAPI_DesignObject createDesignObject(ProjectInfo flowEditor,
                                                        BAPI_Filename des,
                                                        GEntity ce) {
    BAPI_DesignObject bdo = new BAPI_DesignObject();
    bdo.position = new BAPI_Point();
    bdo.size = new BAPI_Dimension();
    bdo.object = des;
    // This must come before syncDesignObject(), which reads "designObject" back from the component. The
    // blank position and size are then filled from the component's geometry.
    ce.setData("designObject", bdo);
    // A null des leaves bdo.object as the des already assigned above.
    syncDesignObject(flowEditor, ce, null);
    return bdo;
  }

  /**
   * Update the text label shown for the component from the
   * documentation text, then hand the file to the component.
   *
   * @param ce The component.
   * @param des BAPI_Filename holding the doc text.
   * @param setLabel Not used.
   */
  public void updateLabel(GEntity ce, BAPI_Filename des,
			   boolean setLabel) {
    GEntity namePart = ce.findDescendant("text.label");
    if (namePart != null) {
      // des must be non-null when the label part is a TextArea. The label is only rewritten when
      // doc is present.
      if (namePart instanceof TextArea &&
          des.doc != null) {
	((TextArea) namePart).text = formatDescription(des.doc.val,
                                                  des,
                                                  ((TextArea) namePart).
                                                  fontName);
	((TextArea) namePart).expandToFit();
      }
    }
    // Runs whether or not a label part exists.
    ce.setModel(des);
  }

  // Copy the component's position and size into its design object
  // and, if given, make the design object refer to the BAPI_Filename.
  // Return the design object, or null if the component has none.
  public BAPI_DesignObject syncDesignObject(
    ProjectInfo ks, GEntity ce,
    BAPI_Filename des) {
    BAPI_DesignObject bdo =
      (BAPI_DesignObject) ce.getProperty("designObject");
    if (bdo != null) {
      bdo.position.x = ce.bounds.x;
      bdo.position.y = ce.bounds.y;
      bdo.size.width = ce.bounds.width;
      bdo.size.height = ce.bounds.height;
      if (des != null) {
        bdo.object = des;
      }
    }
    return bdo;
  }

  // Refresh the component's view when the edited Text has been
  // modified.
  public void update(Observable observable, Object obj) {

    if (observable instanceof Text
        && ((Text) observable).isModified()) {
      Object data = ((Text) observable).getData();
      if (data instanceof GEntity) {
        // No file is passed here. refreshView() receives null for it.
        refreshView((GEntity) data, null);
      }
    }
  }

  public void refreshView(GEntity ce,
                          BAPI_Filename bf) {
    AnalystDesignView lv =
      (AnalystDesignView) ce.getProperty("designView");
    // A component without "designView" is left unchanged.
    if (lv != null) {
      lv.attachEntity(ce, bf);
      ce.view.unlockAndRepaint();
      lv.setModified(true);
    }
  }
}
