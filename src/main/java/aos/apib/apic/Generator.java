/*
 * Base class for code generators whose header and source hooks do nothing by default. The next
 * field links generators into a chain, and setData accepts any type by returning true.
 */
package aos.apib.apic;

import aos.apib.Base;
import aos.apib.apic.base.Driver;

public class Generator
{
  public Generator next;
  
  public void header(Driver td) {
  }

  public void header(Driver td, Generator parent) {
  }
  
  public void header(Driver td, Generator src, Generator parent) {
  }
  
  public void source(Driver td) {
  }

  public void source(Driver td, Generator parent) {
  }
  
  public void source(Driver td, Generator hdr, Generator parent) {
  }
  
  public boolean setData(Base type, Driver td) {return true;}
  
}
