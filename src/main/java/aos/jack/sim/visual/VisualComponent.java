package aos.jack.sim.visual;

import aos.jack.sim.visual.awt.Transform;

/**
 * A visual component is one which has some visualisation which may change over time. 
 */
public interface VisualComponent 
{

	/**
	 * Update our graphical elements. 
	 * @param initTransform The cumulative transform for the object that we belong to.
	 * @param transform The current transform for the object that we belong to.
	 */
	public void update(Transform initTransform, Transform transform);
	
}
