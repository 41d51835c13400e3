package aos.main;

import aos.jack.ed.ouucssuo;

public class JackGen {
	public static void main (String[] parm){
		// Passes the arguments on unchanged; this class adds no work of its own.
		ouucssuo.owcwwDrM (parm);
	}
}
