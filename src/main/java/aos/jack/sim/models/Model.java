package aos.jack.sim.models;

import aos.jack.sim.run.Initialise;
import aos.jack.sim.run.Loader;

import java.util.Enumeration;
import java.util.Hashtable;

/**
Contains a whole set of controllers for the one entity modelled
within the Simulation.
*/
public class Model extends ModelFields implements Initialise {

  /**
   Adapter which communicates between this model
   and the things it represents.
  */
  public Adapter adapter=null;

  /**
  Queues a command for this model.
  */
  synchronized public void addCommand(JACKSimCommand cmd) {
    commands.addLast(cmd);
  }

  /** Hands each queued command that has a handler to that handler,
    removing it from the queue.
  */
  synchronized public void invokeCommands(Hashtable handlers,Controller c) {
    // The handler is looked up by the command's exact class name, so a subclass of a handled
    // command does not match. Commands without a handler stay queued.
    Enumeration cmds = commands.elements();
    while (cmds.hasMoreElements()) {
      JACKSimCommand cmd = (JACKSimCommand) cmds.nextElement();
      Handler handler = (Handler) handlers.get(cmd.getClass().getName());
      if (handler != null) {
         // The command leaves the queue before its handler runs, so the handler never sees it
         // still queued.
         commands.rm(cmd);
         handler.handle(cmd,this,c);
       }
    }
  }

  /**
  Removes a command from this model's queue.
  */
  synchronized public void removeCommand(JACKSimCommand cmd) {
    commands.rm(cmd);
  }

  public void die() {
    // tell every controller of this model to die
    if (controllers==null) return;
    for (int i=0,l=controllers.length; i<l; i++) {
      // Every controller is told to die. With no controllers there is nothing to do.
      controllers[i].die();
    }
  }

  static long count=0;

  public void initialise(Loader loader) {
    if (id==null) {
      // count is shared by all models, so generated ids run _model_0, _model_1, and so on across
      // the whole simulation.
      id="_model_"+count++;
      System.err.println("** Model without id; using "+id);
    }
    // The model is registered with the loader even when it has no controllers.
    loader.addEntity(id,this);
    if (controllers==null) return; // a model may have no controllers
    for (int i=0,l=controllers.length; i<l; i++) {
      controllers[i].setModel(this);
    }
  }

}
