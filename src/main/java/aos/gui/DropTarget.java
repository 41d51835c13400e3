package aos.gui;

import aos.apib.Base;
import aos.swing.dnd.Data;

/** 
    Hosts must implement this interface if they want DropEvents
    <p>

    @see Parental
    @see Draggable
 */

public interface DropTarget extends DropHandler {
    /** 
	At a given point are any of the dragged items acceptable.

	@param ddd The data that is being dragged
	@param isCopy If true then this drag is considered to be a copy
	       drag (and not a move) -- the exact interpretation of this flag
	       is application specific. Not all drags will care.
	@param buttonModifiers The button modifiers of the drag
    */
    boolean canBeDroppedHere(Data ddd, boolean isCopy, int buttonModifiers);

    /**
       Hosts that manage Parental containment may want to have
       selective dropping ability.
    **/
    interface Parental {
	/** 
	    Is it possible to drop siblings onto this container
	*/
	boolean acceptingSiblingDrop();
    }

    /**
       Hosts that manage drops onto a list can forbid duplicates - 
       this interface should be the way to query for such.
    **/
    interface ForbidDuplicates{
	/** 
	    True if the base object being implied as dropped
	    would cause a duplication within this container.
	*/
	boolean isDuplicate(Base obj);

    }

}
