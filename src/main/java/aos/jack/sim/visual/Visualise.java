/*
 * Defines the event that starts visualisation, carrying rate, the interval VisualisationEngine
 * waits for between visuals updates. Both start methods create a new event and initialise it with
 * init(this). The no-argument form leaves rate at its default of 1.0, and the other form
 * overwrites it with the given value.
 */
package aos.jack.sim.visual;

import aos.jack.jak.event.Event;
import aos.util.ToObject;

public class Visualise 
extends Event
{
    public  double rate = 1.0;

    // constructor for stimulator
    public Visualise start() { 
         Visualise ev = new Visualise();
         ev.init(this);
         return ev.finish();
    }
    private Visualise finish() { 
         return this;
    }
    // explicit args
    public Visualise start(double __rate) { 
         Visualise ev = new Visualise();
         ev.init(this);
         return ev.withRate(__rate);
    }
    private Visualise withRate(double __rate) { 
         this.rate = __rate;
         return this;
    }
        private static final String[] varNames={
            "rate",
        };
        private static final String[] varTypes={
            "double",
        };

    public String getDocumentation() {
      return "/**\n"+
 "This event is posted so as to run visualisation.\n"+
 "*/\n";
   }

    public String stateInfo() {
         return "aos/jack/sim/visual/Visualise.event" + " [" 
          + super.stateInfo() +  "]";
    }
    public String[] variableNames() { return varNames; }
    public String[] variableTypes() { return varTypes; }

    /**
     * Index 0 returns rate boxed; any other index throws IndexOutOfBoundsException.
     */
    public Object getVariable(int _ix) { 
        switch(_ix) {
            case 0: return ToObject.box(rate);
        default: throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+_ix);
        }
    }
 
 
}  /* End of event aos.jack.sim.visual.Visualise */
