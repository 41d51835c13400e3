package aos.jsdparse;

/**
 * This class defines the language which can be used for defining a grammar in
 * the BNF notation for Grammar specifications.
 */

class BNF extends Grammar {

protected final void language() {
  def( new Any() );
  def( new Int() );
  def( new Ident() );
  def( new Eoln() );
  def( new StringScanner() );
  def( new Ending() ); // install as sub-syntax
  def( new Token() ); // install as sub-syntax
  def( new ProdAlt() );
  
  // Context.bind copies this to the token stream, so it must be set before binding.
  symbolQuote = true;
  }
}
