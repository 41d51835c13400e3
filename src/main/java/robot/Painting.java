/*
 * Sets up a painting capability that registers the Paint, StartPainting and Finished events, the
 * four painting plans and a named Semaphore called "mutex". During initialisation a creator for
 * mutex is registered, the object is requested, and autorun signals the semaphore once.
 */
package robot;

import aos.jack.jak.agent.Capability;
import aos.jack.jak.agent.DataCreator;
import aos.jack.jak.agent.NameSpace;
import aos.jack.util.thread.Semaphore;

public class Painting extends Capability
{
	/**
	 * Created on demand by __named_data_mutex and signalled in autorun.
	 */
	public Semaphore mutex;
	
	@Override
	protected void autorun() {
		this.mutex.signal();
	}
	
	public String getDocumentation() {
		return "/**\n * \n */\n";
	}
	
	/**
	 * The creator must be registered before __init2 requests "mutex" by name.
	 */
	public void __init1() {
		this.setNamedCreator("mutex", "aos.jack.util.thread.Semaphore", new DataCreator(true) {
			@Override
			public Object create() {
				return Painting.this.__named_data_mutex();
			}
		}, true);
	}
	
	/**
	 * Requests the named semaphore and only then calls autorun, which signals it.
	 */
	public void __init2() {
		this.getNamedObject("mutex", "aos.jack.util.thread.Semaphore");
		this.autorun();
	}
	
	@Override
	public synchronized void __init_desc() {
		this.externals.put("robot.Paint", "robot.Paint");
		this.addNamedObject("mutex", "aos.jack.util.thread.Semaphore", 16);
		this.addEvent("robot.Paint", 1);
		this.addEvent("part.Finished", 4);
		this.addEvent("robot.StartPainting", 1);
		this.addEvent("robot.StartPainting", 2);
		this.addPlan("robot.ProcessPaintRequest", 0);
		this.addPlan("robot.PaintSpecifiedCurrentColour", 0);
		this.addPlan("robot.PaintSpecifiedNewColour", 0);
		this.addPlan("robot.PaintAnyColour", 0);
	}
	
	public Painting(final NameSpace ns) {
		super(ns);
	}
	
	@Override
	public synchronized void __bindNames() {
		super.__bindNames();
		this.__bindToPlan("robot.ProcessPaintRequest");
		this.__bindToPlan("robot.PaintSpecifiedCurrentColour");
		this.__bindToPlan("robot.PaintSpecifiedNewColour");
		this.__bindToPlan("robot.PaintAnyColour");
	}
	
	/**
	 * Returns the existing instance on repeat calls, so only one semaphore is built and registered
	 * under "mutex".
	 */
	private Semaphore __named_data_mutex() {
		if (this.mutex != null) {
			return this.mutex;
		}
		this.mutex = new Semaphore();
		this.setNamedObject("mutex", "aos.jack.util.thread.Semaphore", this.mutex);
		return this.mutex;
	}
}
