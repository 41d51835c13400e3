/*
 * Holds a header Generator and a source Generator together.
 */
package aos.apib.apic;

public class GeneratorPair 
{
  public Generator header, source;
}
