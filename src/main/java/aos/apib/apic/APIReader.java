/*
 * Yields an InStream for a file name; Apic hands its loaded instance to LanguageDriver.parse.
 */
package aos.apib.apic;

import aos.apib.InStream;

public interface APIReader {
  public InStream getReader(String fileName);
}
