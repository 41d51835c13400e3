/*
 * Wraps another UserDialogs and forwards every info, warning and error call to it. The forms
 * without a context argument send "In " plus this object's context, and the forms with one pass
 * the caller's context through unchanged. After each error or warning, the matching status flag is
 * raised on the owner. The context is fixed once, in the constructor, and getWhere returns it.
 */
package aos.jack.ed;

import aos.util.BaseClass;

/**
 * A UserDialogs bridge that passes "In " plus a context string to the delegate UserDialogs as the context argument of the error/info/warning
 * calls, and flags the owner's status on warnings and errors.
 */
public class ContextDialogs implements UserDialogs {
	
	final String context;
	final BaseClass owner;
	final UserDialogs delegate;

	public ContextDialogs(String context, BaseClass owner, UserDialogs delegate) {
		this.owner = owner;
		this.delegate = delegate;
		String del_where;
		// When the delegate reports a non-empty location, it is joined on, so nested wrappers
		// chain their context. For example, context "Plan" over a delegate whose getWhere is
		// "Agent" stores "Plan of Agent", and messages then read "In Plan of Agent".
		if (delegate != null && (del_where = delegate.getWhere()) != null && !del_where.equals("")) {
			this.context = context + " of " + del_where;
		} else {
			this.context = context;
		}
	}
	
	// 1 = error, 2 = warning, 3 = info
	private void setStatus(int status_type) {
		// An error raises flag 4096 and a warning raises flag 2048; info (3) matches neither
		// branch, so the owner's status is left alone.
		if (status_type == 1) {
			owner.setStatusNotify(4096, true);
		} else if (status_type == 2) {
			owner.setStatusNotify(2048, true);
		}
	}

	/**
	 * Synchronized, so for one wrapper the delegate call and the status update of one message
	 * finish before the next message starts.
	 */
	public synchronized  void info(String message) {
		delegate.info(message, contextText(), new String[]{});
		setStatus(3);
	}

	public synchronized  void info(String message, String[] options) {
		delegate.info(message, contextText(), options);
		setStatus(3);
	}

	/**
	 * The caller's context goes to the delegate as given, without the "In " prefix or this
	 * wrapper's context.
	 */
	public synchronized  void info(String message, String context, String[] options) {
		delegate.info(message, context, options);
		setStatus(3);
	}

	public synchronized  void warning(String message) {
		delegate.warning(message, contextText(), new String[]{});
		setStatus(2);
	}

	public synchronized  void warning(String message, String[] options) {
		delegate.warning(message, contextText(), options);
		setStatus(2);
	}

	public synchronized  void warning(String message, String context, String[] options) {
		delegate.warning(message, context, options);
		setStatus(2);
	}

	public synchronized  void error(String message) {
		delegate.error(message, contextText(), new String[]{});
		setStatus(1);
	}

	public synchronized  void error(String message, String[] options) {
		delegate.error(message, contextText(), options);
		setStatus(1);
	}

	public synchronized  void error(String message, String context, String[] options) {
		delegate.error(message, context, options);
		setStatus(1);
	}

	public boolean recordMessages(int level) {
		return delegate.recordMessages(level);
	}

	/**
	 * Returns the combined context, without the "In " prefix, so a wrapper built over this one can
	 * append it.
	 */
	public String getWhere() {
		return context;
	}

	private String contextText() {
		return "In " + context;
	}
}
