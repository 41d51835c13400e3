/*
 * Binds an enabled adapter to a shared ModelStore and forwards loads and model additions to that
 * store. Models are kept in a table keyed by id and filled through register(). Both time readings
 * come from global timers held by Loader.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.jack.sim.run.Loader;

import java.util.Hashtable;
import java.util.Iterator;

public class Adapter extends AdapterFields
{
  public ModelStore model_store;
  public Hashtable models = new Hashtable();
  public int ordinal;

  /**
   * A disabled adapter returns before it takes the store or ordinal, so start() runs only for
   * enabled adapters.
   */
  public void bind(int i, ModelStore store)
  {
    System.err.println("Binding adapter "+i+": "+name+(enabled?" - enabled":" - not enabled"));
    if (!enabled) return;
    model_store = store;
    ordinal = i;
    start();
  }

  public void start()
  {
  }

  public void load(Base[] bodies)
  {
    model_store.load(this,bodies);
  }

  public void addModel(Model dm)
  {
    model_store.addModel(this,dm);
  }

  /**
   * A model whose id is already present replaces the earlier entry, and Hashtable rejects a null
   * id.
   */
  public void register(Model dm)
  {
    models.put(dm.id,dm);
  }

  public Model getModel(String id)
  {
    return (Model)models.get(id);
  }

  public Iterator allModels()
  {
    return models.values().iterator();
  }

  // Only the first bound adapter drives the controllers
  public void runControllers(long t)
  {
    if (ordinal==0)
      model_store.runControllers(t);
  }

  public long getTime()
  {
    return Loader.timer.getTime();
  }

  public long getSimTime()
  {
    return Loader.sim_timer.getTime();
  }
}
