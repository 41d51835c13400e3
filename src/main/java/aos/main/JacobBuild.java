/*
 * Entry point that passes its command-line arguments unchanged to Apic's main method.
 */
package aos.main;

public class JacobBuild {
	public static void main (String[] parm){
		aos.apib.apic.Apic.main (parm);
	}
}
