package aos.gui;

import aos.apib.Base;

//
// This is an interface that allows installing callbacks to create children
// when a field is written-to but is still null
//
public interface ChildCreator {
    /**
     * Says whether this creator handles the named field.
     */
    boolean isHandling(String field);
    Object createChild(BaseAggregate parent, 
		       DefaultNode parentNode,
		       String fieldName,
		       int index,
		       Base origField);
}
