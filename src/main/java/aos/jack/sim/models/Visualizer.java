/*
 * Shows a model as a visual: in init phase 1 it registers a visual named after the model with the
 * global VisualsControl and binds an update callback that copies the model's current position and
 * heading into the frame transform each time it is called. Other phases, step and die do nothing.
 */
package aos.jack.sim.models;

import aos.jack.jak.agent.Agent;
import aos.jack.sim.visual.Origin;
import aos.jack.sim.visual.VisualComponent;
import aos.jack.sim.visual.VisualsControl;
import aos.jack.sim.visual.awt.Transform;

/**
 * Controller that shows its model as a visual that follows the model state.
 */
public class Visualizer extends VisualizerFields {
  
     static double HALFPI = Math.PI / 2.0;

     public void init(int phase) {
	  switch (phase ) {
	  case 1:

	      // A model with id "truck" gets the visual "truck_visual", the same name the binding
	      // below uses.
	      String vname = model.id + "_visual";
	      double x = Origin.groundToFrameX(model.state.x);
	      double y = Origin.groundToFrameY(model.state.y);
	      System.err.println("Initialising Visualizer, X: " + x + " Y: " + y + " Scale: " + 1.0 + " HALFPI=" + HALFPI);
	      VisualsControl vctrl = (VisualsControl) Agent.getGlobal("visuals", "aos.jack.sim.visual.VisualsControl");
	      // The heading is offset by -π/2 here as in the callback, so a heading of π/2 gives a
	      // frame angle of 0.
	      vctrl.newVisual(vname, visual, x, y, model.state.heading - HALFPI, 1.0);
	      vctrl.bindVisualComponent(new VisualComponent() {
			public void update(Transform in, Transform out) {
			  
			     out.x = Origin.groundToFrameX(model.state.x);
			     out.y = Origin.groundToFrameY(model.state.y);
 			     // heading offset by a quarter turn for the frame
			     out.theta = (model.state.heading - HALFPI);
			     out.scale = 1.0;
			}
		   }, 
		   vname,
		   null);
	       
	  default:
	       break;
	  }

     }
     public void step(int loop, long simtime, Model model, Space world) {
     }
     public void die() {
     }
}
