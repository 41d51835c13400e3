package aos.jack.sim.models;

/**
 * Handler that a Controller can register for a command, either by name or by Class.
 */
public interface Handler{
   /**
    * Called with the command, together with the model and the controller that registered the
    * handler.
    */
   public void handle(JACKSimCommand j, Model m, Controller c);
}
