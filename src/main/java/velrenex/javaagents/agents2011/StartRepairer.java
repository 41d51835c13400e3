/*
 * Event holding a destination agent name and a message text. startrepairer builds each message as
 * a new instance linked to the calling template by init, then fills both fields. The variable
 * arrays and getVariable list the same two fields in the same order.
 */
package velrenex.javaagents.agents2011;

import aos.jack.jak.event.Event;
import aos.util.ToObject;

public class StartRepairer extends Event
{
	/**
	 * The agent the message goes to, and the message.
	 */
	public String SendToAgent;

	public String Massage;

	private static final String[] __eventVariableNames = { "SendToAgent",
			"Massage" };

	private static final String[] __eventVariableTypes = { "String", "String" };


	public String getDocumentation() {
		return "/**\n * \n */\n";
	}

	/**
	 * Assigns only the new instance's fields, so one template can produce many messages.
	 */
	public StartRepairer startrepairer(final String SendToAgent_,
			final String Massage_) {
		StartRepairer e = new StartRepairer();
		e.init(this);
		e.startrepairer_body(SendToAgent_, Massage_);
		return e;
	}

	private StartRepairer startrepairer_body(final String SendToAgent_,
			final String Massage_) {
		SendToAgent = SendToAgent_;
		Massage = Massage_;
		return this;
	}

	public String stateInfo() {
		return "velrenex/javaagents/agents2011/StartRepairer.event [" + super.stateInfo()
				
				+ "]";
	}

	public String[] variableNames() {
		return __eventVariableNames;
	}

	public String[] variableTypes() {
		return __eventVariableTypes;
	}

	/**
	 * Index 0 returns SendToAgent and index 1 returns Massage, matching the name array; other
	 * indexes throw.
	 */
	public Object getVariable(final int __i) {
		switch (__i) {
		case 0:
			return ToObject.box(SendToAgent);
		case 1:
			return ToObject.box(Massage);

		default:
			throw new IndexOutOfBoundsException("Event " + this
					+ " does not have variable number " + __i);
		}
	}
}
