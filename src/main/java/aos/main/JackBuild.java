/*
 * Entry point that passes its command-line arguments unchanged to MainImproved's main method.
 */
package aos.main;

public class JackBuild {
	public static void main (String[] parm){
		aos.other.MainImproved.main (parm);
	}
}
