package aos.other;

import aos.jack.dicts.BAPI_FileRef;
import aos.jack.ed.EditorUtils;
import aos.swing.dnd.Data;
import aos.swing.dnd.DataDnDChooseCursor;
import aos.swing.dnd.SimpleDnDListener;

import java.awt.Component;
import java.awt.Cursor;

public class FileDropListener implements SimpleDnDListener, DataDnDChooseCursor
{
  // graphic handler
  protected DesignViewBase handler;

  public FileDropListener(DesignViewBase handler) {
      this.handler = handler;
  }

  public boolean canDrop(Data data, boolean isSource) {
    Object o = data.data;
    
    // A file reference is resolved first, and the resolved object is what gets checked.
    if (o instanceof BAPI_FileRef)
    	o = EditorUtils.findDefinition(null, (BAPI_FileRef)o);
    	
    if (o == null || !(o instanceof DesignFactoryProvider))  
    	return false;
    
    return true;
  }

 
  public void drop(Data data, boolean isSource) {
    // A file reference is resolved first, as in canDrop, and the resolved object is passed to
    // the handler.
    Object o = data.data;
    if (o instanceof BAPI_FileRef)
      o = EditorUtils.findDefinition(null, (BAPI_FileRef)o);
    if (o instanceof DesignFactoryProvider) {
      handler.createDesignObject((DesignFactoryProvider) o, data.x, data.y);
    }  
  }
  
  /**
   * Drop target only: one item per drop and no dragging.
   */
  public boolean canHandleMultiDrop(Data data, boolean isSource) { return false; }
  public boolean canDrag(int op, Object source, Component comp, int x, int y) { return false; }
  public Object getData(int op, Object source, Component comp) { return null; }
  
  // -------------- Cursor manipulation --------------------
  public Cursor chooseCursor(int op, Data data, boolean ok) {
    if (ok) { 
      if (data.data instanceof DesignFactoryProvider) {
        // The factory's cursor depends on whether the handler accepts its getType() key; each
        // call to getDesignFactory runs again.
        if(handler.hasFlag(((DesignFactoryProvider)data.data).getDesignFactory().getType()))
          return ((DesignFactoryProvider)data.data).getDesignFactory().getCursor();
        else
          return ((DesignFactoryProvider)data.data).getDesignFactory().getFilteredCursor();          
      }
      else
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }
    // Null when the drop is not allowed.
    return null;
  }
  
  
}
