package robot;

import aos.jack.jak.event.BDIGoalEvent;
import aos.util.ToObject;

/**
 * Representation of a StartPainting event. 
 * This instructs the robot to start painting in the given colour.
 * */

public class StartPainting extends BDIGoalEvent {
	/**
	 * General information about this event
	 */

	public String getDocumentation() {
		return "/**\n" + " * \n" + " */\n";
	}

	public StartPainting startPainting(java.lang.String colour,
			String from) {
		// The fields go onto a fresh event initialised from this one, so this factory object is
		// never modified.
		StartPainting r = new StartPainting();
		r.init(this);
		return r.startPainting_body(colour, from);
	}

	private StartPainting startPainting_body(String colour,
			String from) {
		this.colour = colour;
		this.from = from;
		return this;
	}

	public String colour;

	public String from;

	/**
	 * PRIVATE: This method is called by Jack to initialise a specific behavior
	 * for any <postevent> method and must not be called from user classes. If
	 * overriding this method, call super.initBehavior at the start of the new
	 * method.
	 */
	protected boolean initBehavior() {
		/*
		 * checks if no new behavior is set
		 */
		if (behavior == null) return true;
		/*
		 * Call super method to initialise behavior
		 */
		if (!super.initBehavior()) return false;
		if (!super.initBehavior()) return false;
		Class c = getMyBehavior();
		// Behaviours that are not of this event's behaviour class keep their defaults and still
		// count as success.
		if (c == null || !c.isAssignableFrom(behavior.getClass())) return true;
		/*
		 * Set the default recovery method to repost
		 */
		if (!behavior.setAttribute("Recover", "repost")) return false;
		return true;
	}

	public String stateInfo() {
		return "robot/StartPainting.event [" + super.stateInfo() + "]";
	}

	private static final String[] __eventVariableNames = { "colour",
			"from", };

	private static final String[] __eventVariableTypes = { "String",
			"String", };

	public String[] variableNames() {
		return __eventVariableNames;
	}

	public String[] variableTypes() {
		return __eventVariableTypes;
	}

	/**
	 * Indices follow the order of __eventVariableNames; any other index throws.
	 */
	public Object getVariable(int num) {
		switch (num) {
		case 0:
			return ToObject.box(colour);
		case 1:
			return ToObject.box(from);
		}
		throw new IndexOutOfBoundsException("Event " + this
				+ " does not have variable number " + num);
	}
}
