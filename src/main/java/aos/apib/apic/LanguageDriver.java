/*
 * Per-language plugin that Apic loads by name: parse reads a file, and process writes definitions,
 * returning success.
 */
package aos.apib.apic;

import aos.apib.Base;

public interface LanguageDriver {
  public void parse(String fileName, String packageName, APIReader api);
  public boolean process(String fileName, Base[] definitions);
}
