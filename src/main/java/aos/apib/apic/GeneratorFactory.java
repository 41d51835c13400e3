/*
 * Creates a Generator for the given type name.
 */
package aos.apib.apic;

public interface GeneratorFactory
{
  public Generator createGenerator(String type);
}
