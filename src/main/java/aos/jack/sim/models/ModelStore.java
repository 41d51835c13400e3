/*
 * Tracks the simulation's models and drives their controllers phase by phase through time. Models
 * reach it through the shared Loader; on the first runControllers call the active controllers of
 * every loaded model are grouped into Phase objects keyed by phase number, setup and begin
 * TimeControl events are posted, and starting is cleared so models added later are grouped at
 * once. Each step then runs the phases in ascending key order, posting a newTime event after each
 * one. attach must succeed first, since tc and the event recipient are set there.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.EventRecipient;
import aos.jack.jak.event.EventSource;
import aos.jack.plugin.view.rt.ViewMarker;
import aos.jack.sim.run.Loader;
import aos.jack.sim.time.TimeControl;
import aos.jack.util.thread.Semaphore;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
Singleton data structure keeping track of all the Model objects.
*/
public class ModelStore implements ViewMarker,EventSource {

  public Loader loader;

  public void setLoader(Loader l) { loader=l; }

  public String time_dispatcher;

  public Adapter firstAdapter() {
    return (adapters.size()==0) ? null :
        (Adapter) adapters.get(0);
  }

  public boolean postEventAndWait(Event event) {
    return event.getAgent().postEventAndWait(event);
  }

  public synchronized void collateModels() {
    Object loaded[] = loader.getEntities();
    if (loaded==null) {
      System.err.println("** NOTE: no JACK Sim entities to process **");
      return;
    }
    for (int i=0,l=loaded.length; i<l; i++) {
      if (loaded[i] instanceof Model) {
        System.err.println("Found "+loaded[i]);
        collateModel(firstAdapter(),(Model) loaded[i]);
      }
    }
  }

  private void collateModel(Adapter adapter,Model m) {
    if (m.controllers==null) {
       System.err.println("** NOTE: Model "+m+" does not have any controller");
       return;
     }
    for (int i=0,l=m.controllers.length; i<l; i++) {
      // A controller whose :active condition does not hold takes no part.
      if (m.controllers[i].isActive())
        collateController(m,m.controllers[i]);
    }
  }

  /**
   * True until the first runControllers call; while true, addModel leaves grouping to
   * collateModels.
   */
  public boolean starting=true;

  private void collateController(Model m,Controller c) {
    Integer phases[] = c.getPhases();
    if (phases==null) {
      // A controller with no phases halts collation with an Error rather than being skipped.
      throw new Error("** NOTE: Model "+m+
        ", controller "+c+" does not request any phase");
    }
    for (int i=0,l=phases.length; i<l; i++) {
      addToPhase(m,phases[i],c);
    }
  }

  /**
   * The TreeMap keeps Integer phase keys sorted, so phase 1 steps before phase 3 whatever order
   * the controllers registered in.
   */
  public TreeMap phase_table = new TreeMap();

  public TimeControl tc;

  public void addToPhase(Model m,Integer id,Controller c) {
    Phase p = (Phase) phase_table.get(id);
    if (p==null) {
      p=new Phase();
      p.phase=id;
      phase_table.put(id,p);
    }
    p.addController(c);
    // init runs once per requested phase, so a controller asking for phases 1 and 3 is initialised
    // twice, once with each id.
    c.init(id);
  }

  public synchronized void step(long time) {
    for (Iterator iter=phase_table.values().iterator(); iter.hasNext();){
      Phase p = (Phase) iter.next();
      p.step(time);
      // Each newTime event is awaited before the next phase; a failure is only logged and stepping
      // goes on.
      if (!postEventAndWait(tc.newTime(time))) {
         System.err.println("Failed Step at time: "+time);
      }
    }
  }

  public Vector adapters = new Vector();
  public Semaphore rc = new Semaphore();
  public Semaphore allowed = new Semaphore();

  public void addAdapters(Adapter a[]) {
     if (a==null) return;
     for (int i=0,l=a.length; i<l; i++) {
       addAdapter(i,a[i]);
    }
  }

  public void addAdapter(int index,Adapter a) {
     adapters.add(a);
     a.bind(index,this);
  }

  public void load(Adapter ad,Base b[]) {
    if (b==null) return;
    for (int i=0,l=b.length; i<l; i++) {

      loader.process(b[i]);

    }

  }

  public synchronized  void addModel(Adapter ad,Model m) {
    m.initialise(loader);
    Space.getSpace().addModel(m);
    m.adapter=ad;
    ad.register(m);
    if (!starting) collateModel(ad,m);

  }

  public void runControllers(long time) {
    Loader.sim_timer.setTime(time);
    if (starting) {
      collateModels();
      postEventAndWait(tc.setup(time));
      postEventAndWait(tc.begin(time));
      starting=false;
    }
    step(time);
  }

  public String getDocumentation() {
    return 
"/**\n"+
"Singleton data structure keeping track of all the Model objects.\n"+
"*/\n";
  }


  public EventRecipient _event_recipient;

  public void postEvent(Event e) {
    _event_recipient.postEvent(e);
  }

  public boolean attach(EventRecipient agent) {
    // The TimeControl class is looked up once and cached; attach returns false and sets no
    // recipient when the agent lacks that event.
    if ((tc=(TimeControl)
      _findEvent(agent,
      (timeControlClass!=null? timeControlClass:(timeControlClass=loadClass("aos.jack.sim.time.TimeControl"))).getName())
    )
    ==null) return false;
    _event_recipient=agent;
    return true;
  }

  static Class timeControlClass;

  public Event _findEvent(EventRecipient agent,String name) {
    Event e = agent.findEvent(name);
    if (e!=null) return e;
    ((NameSpace) agent).getAgent().warning(
        "View type ModelStore failed attaching event type "+name);
    return null;
  }

  static Class loadClass(String name){
    try{ return Class.forName(name); }
    catch(ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
