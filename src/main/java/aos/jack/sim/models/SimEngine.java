/*
 * Runs a ModelManaging capability inside an agent: the constructor runs both init phases and
 * starts the agent, and initialize hands the agent's Simulation data to the capability. Each
 * lifecycle hook (init phases, description, name binding, enabling) first calls the superclass and
 * then forwards to model_ming.
 */
package aos.jack.sim.models;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.InitialData;

/**
 * Can be used to run a set of models from within a JACK Agent.
 */
public class SimEngine extends Agent {

  public ModelManaging model_ming;
  static Class simEngineClass;

  public SimEngine(String sName ) { 
    super( sName );
    // Init and start run here only when getAgentType() returns SimEngine's own class; a subclass
    // whose getAgentType returns another class skips them in this constructor.
    boolean __start = (( getAgentType() == (simEngineClass == null ? (simEngineClass = loadClass("aos.jack.sim.models.SimEngine")) : simEngineClass) ));
    if ( __start ) __init1 ();
    if ( __start ) __init2 ();
    if ( __start ) startAgent ();
  }

 public void initialize(InitialData data ) {
      // Any InitialData other than a Simulation, including null, raises an Error instead of being
      // passed on.
      if( data instanceof Simulation ) model_ming.initialize((Simulation)data);
        else throw new Error("Not a Simulation");
  }

public String getDocumentation() {
    return
    "/**\n" +
    " * Responsinble for managing the model set.\n" +
    " */\n" ;
}
public Class getAgentType(){ return simEngineClass == null ? (simEngineClass = loadClass("aos.jack.sim.models.SimEngine")) : simEngineClass; }

public void __init1(){
 super.__init1();
    // Creates the capability only if __init_desc has not already done so, so the existing one is
    // kept.
    if ( (model_ming == null) ) { model_ming = new ModelManaging(this); model_ming.__initCapability (this, "model_ming" ); }
  model_ming.__init1();
}

public void __init2(){
 super.__init2();
  model_ming.__init2();
}

private synchronized void __init_desc(){
    model_ming = new ModelManaging(this); model_ming.__initCapability (this, "model_ming" );
  model_ming.init_desc();
}

public void init_desc(){
newAgentDesc("SimEngine");
 super.init_desc();
  __init_desc();
}

public synchronized void __bindNames(){
 super.__bindNames();
  model_ming.__bindNames();
}

public void	setEnabled(boolean bEnable) {
 super.setEnabled(bEnable);
  model_ming.setEnabled( bEnable );
}

   static Class loadClass(java.lang.String n) {
	try {
	    return Class.forName(n);
	} catch( ClassNotFoundException e ) {
	    NoClassDefFoundError z;
	    throw z=new NoClassDefFoundError(e.getMessage());
	}
   }

}
