package aos.other;

import aos.swing.dnd.DnDButton;
import aos.swing.util.IconCache;

import java.awt.Cursor;

import javax.swing.ImageIcon;

public class ItemButton extends DnDButton implements DraggablePlanNode {

  protected PlanGraphNode item;
  
  /**
   * Works only for buttons built from an item. The String and ImageIcon constructors leave item
   * null. The new node takes the subtype its prototype has (the send and insist buttons').
   */
  public final PlanGraphNode getRootItem() {
    PlanGraphNode node = item.newNode();
    if (item.subtype != null)
      node.subtype = item.subtype;
    return node;
  }
  
  public PlanGraphNode getItem() { return item; }
  
  /**
   *  Button to represent an item.
   *
   @param  item  Item whose icon is displayed in the button.
   *
   **/
  public ItemButton(PlanGraphNode item) {
    this(item.getIcon());
    this.item = item;
    // The icon is set again once item is assigned, after the chained constructor has run.
    setIcon(item.getIcon());
  }
  
  public ItemButton(String iconName) {
    this(IconCache.findIcon(iconName));
  }
  
  public ItemButton(ImageIcon icon) {
    super(icon);
  }
  
  public Cursor chooseCursor(int xHot, int yHot, int dragAction, boolean toCopy) {
    return null;
  }

}
