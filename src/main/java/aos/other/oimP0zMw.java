package aos.other;

/**
 * One exception_table entry of a Code attribute: start_pc, end_pc, handler_pc and catch_type.
 */
class oimP0zMw {
	public int ooucsNrM;
	public int owwwLImP;
	public int ovprdcvR;
	public int ow0CnoIm;
}
