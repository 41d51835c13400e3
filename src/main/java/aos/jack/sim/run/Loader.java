package aos.jack.sim.run;

import aos.jack.jak.util.timer.DilatedClock;
import aos.util.timer.Timer;

import java.util.Hashtable;

/**
 * Loads a simulation: keeps the entities read from the definition files and the named
 * environment values they share, and the real and simulation clocks.
 */
public class Loader {

    /** The real-time clock of the simulation; the time console can stop it or change its rate. */
    public static Timer timer = new DilatedClock();

    /** The simulation time, set by the model store at each step. */
    public static Timer sim_timer = new Timer();

    /** Named values shared by the loaded objects (e.g. "Named-"+name, "visual_frame"). */
    public Hashtable env = new Hashtable();

    /** The loaded entities by name. */
    public Hashtable entities = new Hashtable();

    public void addEntity(String name, Object entity)
    {
        entities.put(name, entity);
    }

    public Object[] getEntities()
    {
        return entities.values().toArray();
    }
}
