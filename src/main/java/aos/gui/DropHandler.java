package aos.gui;

import aos.swing.dnd.Data;

/** 
    Interface for defining what happens at a drop.
    <p>
    @see DropTarget
    @see Draggable
 */
public interface DropHandler {
    /** 
	Handle a drop

	@param ddd The data that is being dropped.
	@param isCopy If true then this drop is for the purpose of a
	       copy.
	@param dropOperation The DnD type of drop event.
    */
    void handleDrop(Data ddd, boolean isCopy, int dropOperation);
}
