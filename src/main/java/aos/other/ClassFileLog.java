package aos.other;

/**
 * Warnings from reading class files. While suppressed is set, warnings are dropped.
 */
class ClassFileLog {
	/**
	 * Static, so one setting silences warnings from every class file read.
	 */
	public static boolean suppressed;

	public static void warn(String message) {
		if (!suppressed)
			System.err.println(message);
	}
}
