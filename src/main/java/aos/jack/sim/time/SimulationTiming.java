/*
 * Builds a capability that declares the TimeControl and RuntimeControl events and the
 * TimeControlHandshake plan for the agent that holds it. __init_desc registers these by class
 * name, __bindNames binds the plan, and __init2 looks up the TimeControl event descriptor before
 * calling autorun.
 */
package aos.jack.sim.time;

public class SimulationTiming extends aos.jack.jak.agent.Capability {

   public String getDocumentation() {
      return "/**\n"
            + "* The SimulationTiming capability wraps the essential simulation\n"
            + " * timing elements that a time managed entitiy needs.\n" + "*/\n";

   }

   // Event descriptors
   public aos.jack.sim.time.TimeControl tc;

   public void __init1() {
   }

   public void __init2() {
      // The cast needs findEvent to return a TimeControl for the name that __init_desc registered.
      tc = (aos.jack.sim.time.TimeControl) findEvent("aos.jack.sim.time.TimeControl");
      autorun();
   }

   public synchronized void __init_desc() {

      externals.put("aos.jack.sim.time.RuntimeControl",
            "aos.jack.sim.time.RuntimeControl");

      externals.put("aos.jack.sim.time.TimeControl",
            "aos.jack.sim.time.TimeControl");

      // TimeControl is added twice with different second arguments, and RuntimeControl is added
      // once.
      addEvent("aos.jack.sim.time.TimeControl", 1);
      addEvent("aos.jack.sim.time.RuntimeControl", 2);
      addEvent("aos.jack.sim.time.TimeControl", 4);

      addPlan("aos.jack.sim.time.TimeControlHandshake", 0);
   }

   public SimulationTiming(aos.jack.jak.agent.NameSpace space) {
      super(space);
   }

   public synchronized void __bindNames() {
      super.__bindNames();

      __bindToPlan("aos.jack.sim.time.TimeControlHandshake");
   }
}
