package aos.jack.sim.models;

import aos.jack.jak.agent.Agent;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Local storage of the models within the current JVM.
 */
public
class Space {
     static private Space space;

     // models stored by :id attribute.
     public Hashtable models = new Hashtable();

     public Space() {
	  // A later Space replaces the singleton but takes over the previous models table, so models
	  // already added stay visible.
	  if ( space != null ) {
	       System.err.println("** Space changed from " + space.getClass().getName()
				  + " to be " + getClass().getName());
	       System.err.println("** Sharing models table.");
	       models = space.models;
	  }
	  space = this;
	  // Also published as the global "space" under the concrete class name.
	  Agent.putGlobal("space", getClass().getName(), this); 
     }

     /**
      * Get the current Space singleton
      */
     static public Space getSpace( ) {
	  if ( space == null ) {
	       space = new Space();
	  }
	  return space;
     }

     /**
      * Add a model to the set managed in this Space
      * @return true if model was successfully added, false on error
      */
     public boolean addModel(Model m) {
	  
	  // The id is the table key, so a model without one cannot be stored.
	  if (m.id == null) {
	       System.err.println("** ERROR: Models without :id ?? " + m);
	       return false;
	  }
	  // A duplicate id is rejected and the model already stored is kept.
	  if ( models.get(m.id) != null) {
	       System.err.println("** ERROR: Multiple models with :id = \"" + m.id +"\"");
	       return false;
	  }
	  models.put(m.id, m);
	  return true;
     }

     
     /**
      * Find a model in this space, returns null if model not found.
      */
     public Model findModel(String id) {
	  return (Model)models.get(id);
     }

     /**
      * Removes a model from the space if it exists
      */
     public void removeModel(Model m) {
	  // Removal is by id, so it drops whichever model currently holds m's id.
	  models.remove(m.id);
     }

     /**
      * Iterate over all models in space.
      */
     public Iterator iterator( ) {
      return models.values().iterator( );
     }
}
