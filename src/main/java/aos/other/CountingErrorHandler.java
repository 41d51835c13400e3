package aos.other;

import aos.apib.ErrorHandler;

class CountingErrorHandler implements ErrorHandler {

	/**
	 * Counts every call; nothing here resets it, so it is a running total.
	 */
	int errorCount = 0;

	/** Count the error and log its message to the console. */
	public void error(String message) {
		errorCount++;
		System.err.println(message);
	}

}
