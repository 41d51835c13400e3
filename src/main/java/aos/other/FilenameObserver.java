package aos.other;

import aos.gw.GEntity;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_NamedType;
import aos.jack.ed.EditorUtils;
import aos.jack.ed.NamedType;
import aos.util.ChangeNotification;

import java.util.Observable;
import java.util.Observer;

public class FilenameObserver implements Observer
{
    // An object of this class is an observer of a Filename attribute.
    // It observes either the Filename itself, in case the Filename is
    // a String, or the BAPI_NamedType that defines the filename.

    protected GEntity	entity;

// public API ****************************************************************

    public FilenameObserver(GEntity thisEntity)
    // Creates a new FilenameObserver associated with the Filename of the
    // GEntity 'thisEntity' and registers it as an observer of the
    // Filename itself (if it's a String Filename), or of the
    // BAPI_NamedType containing the Filename (if it's a non-String
    // Filename).
			 {
	entity = thisEntity;
	BAPI_Filename thisFilename = 
	    (BAPI_Filename)entity.getModel(null);

	if (EditorUtils.isNamedType(thisFilename)) {
	    // Filename is non-String, let's get the BAPI_NamedType:
	    BAPI_NamedType namedType =
		EditorUtils.findNamedTypeFor(thisFilename);

	    if (namedType != null)
		// add this FilenameObserver to the list of Observers of
		// namedType:
		namedType.addObserver(this);
	} else
	    // Filename is String, let's observe the Filename itself:
	    thisFilename.addObserver(this);
    }
    public void update(Observable o, Object arg)
    // Receives notifications from the Filename or the BAPI_NamedType
    // that defines the filename and refreshes the view of the entity.
		     {
	// detach() sets entity to null, so notifications that arrive after it do nothing.
	if (entity == null)
	    // the entity is inactive, don't do anything:
	    return;

	WorkSpace workSpace = entity.view;
	BAPI_Filename thisFilename = 
	    (BAPI_Filename)entity.getModel(null);
	AnalystDesignView thisView =
	    (AnalystDesignView)
	    entity.getProperty("designView");
	DesignViewBase designPanel = 
	    (DesignViewBase)
	    workSpace.getProperty("designPanel");

	// A type-201 notification removes the entity from its view and refreshes the workspace without
	// copying the filename.
	if (arg != null &&
	    arg instanceof ChangeNotification &&
	    ((ChangeNotification)arg).cnType == 
	    201) {
	    // notification type 201: drop the entity from the view
	    thisView.deleteObject(workSpace, entity);

	    if (designPanel != null)
		// force relayout of the entities:
		designPanel.removeIndirectLinks();
	    
	    AnalystDesignView.updateIndirectLinks(workSpace
				  , thisView
				  , thisView.linkEntities 
				  );
	    workSpace.unlockAndRepaint();
	    return;
	}

	// Only when the String filename itself changed does its value need copying before the view
	// reads it.
	if (o instanceof NamedType)
	    // we're observing the String Filename, copy out the new 
	    // value:
	    ((NamedType)o).resolveFilename(thisFilename);

	// thisView is used here before the null check below, so a null view fails at this line.
	thisView.attachEntity(entity, thisFilename);
	if (thisView != null && designPanel != null)
	    // force relayout of the entities:
	    designPanel.removeIndirectLinks();
	
	AnalystDesignView.updateIndirectLinks(workSpace
			      , thisView
			      , thisView.linkEntities 
			      );
	workSpace.unlockAndRepaint();
    }
    public void detach()
    // Removes this object as the observer of the BAPI_Filename or of the
    // BAPI_NamedType which defines the file name, and deactivates it.
			 {
	BAPI_Filename thisFilename = 
	    (BAPI_Filename)entity.getModel(null);
	if (EditorUtils.isNamedType(thisFilename)) {
	    // Filename is non-String, let's get the BAPI_NamedType:
	    BAPI_NamedType namedType = EditorUtils.findNamedTypeFor(thisFilename);
	    if (namedType != null)
		// remove this FilenameObserver from the list of Observers of
		// namedType:
		namedType.deleteObserver(this);
	} else
	    // Filename is String, stop observing the Filename itself:
	    thisFilename.deleteObserver(this);
	// Clearing entity makes update() ignore any notifications still queued.
	entity = null;
    }
}
