package robot;

import aos.jack.jak.agent.Agent;

//Basic robot agent. Simply capable of performing painting events when directed to do so.

public class Robot extends Agent {
	/**
	 * Agent constructor. Should not be called by user programs.
	 */
	public Robot(String name) {
		super(name);
		// A subclass that reports its own agent type skips this, so only the most derived
		// constructor runs the initialisation and starts the agent, and does so once.
		boolean root = getAgentType() == robot.Robot.class;
		if (root) {
			__init1();
			__init2();
		}
		if (root) startAgent();
	}

	String paintColour = "black";
	public void setColour(String colour){
		this.paintColour = colour;
	}

	/**
	 * General information about this agent
	 */

	public String getDocumentation() {
		return "/**\n" + " * \n" + " */\n";
	}

	/** Runtime class of this agent. */

	public Class getAgentType() {
		return robot.Robot.class;
	}

	/** Global events and beliefs */
	private robot.Paint pp;
	/** Capability "painting_cap" */
	public robot.Painting painting_cap;

	public void __init1() {
		super.__init1();
		// init_desc may already have created the capability, so it is built here only when absent.
		if (painting_cap == null) {
			painting_cap = new robot.Painting(this);
			painting_cap.__initCapability(this, "painting_cap");
		}
		painting_cap.__init1();
	}

	public void __init2() {
		super.__init2();
		painting_cap.__init2();
		// Looked up after the capability's second init phase, as the note in __init_desc requires.
		pp = (robot.Paint) findEvent("robot.Paint");
	}

	synchronized private void __init_desc() {
		painting_cap = new robot.Painting(this);
		painting_cap.__initCapability(this, "painting_cap");
		painting_cap.init_desc();
		addEvent("robot.Paint", 2);
		// Don't clone pp; it will be resolved in the findEvent lookups in
		// init2
	}

	public void init_desc() {
		newAgentDesc("Robot");
		super.init_desc();
		__init_desc();
	}

	public synchronized void __bindNames() {
		super.__bindNames();
		painting_cap.__bindNames();
	}

	/**
	 * Enabling or disabling the agent also enables or disables its painting capability.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		painting_cap.setEnabled(b);
	}
}
