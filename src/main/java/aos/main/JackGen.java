/*
 * Entry point that passes its command-line arguments unchanged to JalCommandLine's main method.
 */
package aos.main;

import aos.jack.ed.JalCommandLine;

public class JackGen {
	public static void main (String[] parm){
		JalCommandLine.main (parm);
	}
}
