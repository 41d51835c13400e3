package aos.jack.sim.models;

import java.util.Iterator;

/**
Adapter that runs the Simulation in a closed loop, without
requiring any external interaction.
*/
public class LoopBackAdapter extends LoopBackAdapterFields {

  public void start() {
    System.err.println("Property jack.sim.loopback=true");
    System.setProperty("jack.sim.loopback","true");
    // load(models) runs only after the loop-back property is set. The runner thread starts last,
    // so the first cycle sees the models passed to load.
    load(models);
    (new Thread(new ClosedLoopRunner())).start(); 
  }

  public long getRate() { return rate; }

  /**
  Advances the simulation time by the rate on every cycle
  and discards any commands the models have queued.
  */
  class ClosedLoopRunner implements Runnable {
    public void run() {
      System.err.println("** Starting ClosedLoopRunner **");
      // The first cycle runs at getTime()+rate, not at getTime(). With a rate of 1000 and a start
      // time of 0, the cycles run at 1000, 2000, and so on.
      long time = getTime();
      while (true) {
        try {
          time += getRate();
          runControllers(time);
          clearCommands();
        } catch (Throwable e) {
          e.printStackTrace();
          break;
        }
      }
      System.err.println("** Exiting ClosedLoopRunner **");
    }

    private void clearCommands() {
      Iterator models=allModels();
      while (models.hasNext()) {
        Model m = (Model) models.next();
        // Commands that no controller handled this cycle are drained from the front and dropped.
        while (m.commands.getSize()>0) {
          clearCommand(m,(JACKSimCommand) m.commands.rmAt(0));
        }
      }
    }

    private void clearCommand(Model m,JACKSimCommand c) {
      System.err.println("** Model "+m.id+" command discarded: "+c);
    }

  } // End class ClosedLoopRunner

}
