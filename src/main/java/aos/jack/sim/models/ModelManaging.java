/*
 * Capability that owns the agent's ModelStore and a Loader shared through the agent globals, and
 * wires them together once its named data is built. __init1 registers lazy creators, and __init2
 * fetches both objects so they exist before autorun hands the loader to the store. initialize
 * later connects the store to a Simulation's time dispatcher and adapters.
 */
package aos.jack.sim.models;

import aos.jack.jak.agent.Capability;
import aos.jack.jak.agent.DataCreator;
import aos.jack.jak.agent.NameSpace;
import aos.jack.sim.run.Loader;
import aos.util.ThreadPool;

/**
Implements model management activity.
*/

public class ModelManaging extends Capability {

  protected void autorun() {
    models.setLoader(loader);
  }

  public void initialize(Simulation sim) {
    // Gives the agent a pool limited to one thread.
    getAgent().thread_pool = new ThreadPool(1,1);
    loader.release(getAgent().name());
    models.time_dispatcher=sim.time_dispatcher;
    // Each adapter is bound to the store with its index in sim.adapters.
    models.addAdapters(sim.adapters);
  }

  public String getDocumentation() {
    return 
"/**\n"+
"Implements model management activity.\n"+
"*/\n";

  }

  // Collection of all the active models
  public ModelStore models;
  // initialise knowledge for this capability
  public void __init1() {

    setNamedCreator("models","aos.jack.sim.models.ModelStore",
      new DataCreator(true){ public Object create(){ return __named_data_models(); }},true);
    setNamedCreator("loader","aos.jack.sim.run.Loader",
      new DataCreator(true){ public Object create(){ return __named_data_loader(); }},true);
  }

  // initialise knowledge for this capability
  public void __init2() {

    getNamedObject("models","aos.jack.sim.models.ModelStore");
    getNamedObject("loader","aos.jack.sim.run.Loader");
    autorun();
  }

  // describe the named data, events and plans of this capability
  public synchronized void __init_desc() {

    externals.put("models","models");
    addNamedObject("models", "aos.jack.sim.models.ModelStore",16);
    addNamedObject("loader", "aos.jack.sim.run.Loader",0);
    addEvent("aos.jack.sim.time.TimeControl",1);
    addPlan("aos.jack.sim.models.Run",0);
  }

  public ModelManaging(NameSpace _p) {
    super(_p);
  }

  public synchronized void __bindNames() {
    super.__bindNames();
    __bindToPlan("aos.jack.sim.models.Run");
  }

  // return a reference to named data object
  private ModelStore __named_data_models() {
    if (models!=null) return models;
    models = new ModelStore();
    // If the store cannot find the TimeControl event on this capability, models becomes null and
    // that null is what gets registered.
    if (!models.attach(this)) models = null;
    setNamedObject("models","aos.jack.sim.models.ModelStore",models);
    return models;
  }

  // Loader responsible for loading models
  public Loader loader;
  // return a reference to named data object
  private Loader __named_data_loader() {
    if (loader!=null) return loader;
    // Reuses a loader another agent has already published globally, so agents share one loader;
    // the first caller creates and publishes it.
    loader = (Loader) getAgent().findGlobal("loader","aos.jack.sim.run.Loader");
    if (loader!=null) {
      setNamedObject("loader","aos.jack.sim.run.Loader",loader);
      return loader;
    }
    loader = new Loader();
    aos.jack.jak.agent.Agent.putGlobal("loader","aos.jack.sim.run.Loader",loader);
    setNamedObject("loader","aos.jack.sim.run.Loader",loader);

    return loader;
  }

}
