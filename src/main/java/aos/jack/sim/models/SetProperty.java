/*
 * Sets a JVM system property from the key and value when initialised by the loader.
 */
package aos.jack.sim.models;

import aos.jack.sim.run.Initialise;
import aos.jack.sim.run.Loader;

public class SetProperty 
  extends SetPropertyFields
  implements Initialise {

    public void initialise(Loader monitor) {
	System.err.println("Setting "+key+"="+value);
	System.setProperty(key,value);
    }

}
