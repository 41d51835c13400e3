package aos.other;

/**
 * One exception_table entry of a Code attribute: start_pc, end_pc, handler_pc and catch_type.
 */
class ExceptionTableEntry {
	public int startPc;
	public int endPc;
	public int handlerPc;
	/**
	 * Under the class file format, catch_type 0 catches every exception, as a finally block does.
	 */
	public int catchType;
}
