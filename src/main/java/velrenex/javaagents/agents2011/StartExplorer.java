/*
 * Event that carries a destination agent name and a message text. startexplorer is the factory: it
 * makes a new instance, links it to the calling template with init, and fills both fields there.
 * The accessors then expose those two fields by index.
 */
package velrenex.javaagents.agents2011;

import aos.jack.jak.event.Event;
import aos.util.ToObject;

public class StartExplorer extends Event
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
	 * Writes the fields only on the new instance, so one template can build many messages.
	 */
	public StartExplorer startexplorer(final String SendToAgent_,
			final String Massage_) {
		StartExplorer e = new StartExplorer();
		e.init(this);
		e.startexplorer_body(SendToAgent_, Massage_);
		return e;
	}

	private StartExplorer startexplorer_body(final String SendToAgent_,
			final String Massage_) {
		SendToAgent = SendToAgent_;
		Massage = Massage_;
		return this;
	}

	public String stateInfo() {
		return "velrenex/javaagents/agents2011/StartExplorer.event [" + super.stateInfo()
				
				+ "]";
	}

	public String[] variableNames() {
		return __eventVariableNames;
	}

	public String[] variableTypes() {
		return __eventVariableTypes;
	}

	/**
	 * Indexes follow __eventVariableNames: 0 is SendToAgent, 1 is Massage; any other index throws.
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
