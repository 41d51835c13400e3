/*
 * Four public static short values, not final, readable by other classes.
 */
package aos.other;

public class PlanConstants {
     
     public static short VALUE_A = 5;
     public static short VALUE_B = 2;
     public static short VALUE_C = 5;
     public static short VALUE_D = 25;


     
    }
