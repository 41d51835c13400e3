package aos.apib.apic;

/**
 * Generators chained through Generator.next, in the order of their definitions.
 */
public class GeneratorList {
  public Generator first;
  Generator last;

  public void add(Generator g) {
    // Cleared so the chain always ends at the last generator added, even if g was chained before.
    g.next = null;
    if (last == null)
      first = g;
    else
      last.next = g;
    last = g;
  }
}
