package aos.other;

import aos.jsdparse.CharacterScanner;
import aos.jsdparse.Eoln;
import aos.jsdparse.Grammar;
import aos.jsdparse.Ident;
import aos.jsdparse.NumberScanner;
import aos.jsdparse.StringScanner;
import aos.jsdparse.UIdent;

public class Core extends Grammar {
  static final String LICENCE_PATH = "aos/jack/jac/licence.txt";
  static final String JACMAP_PATH = "aos/other/jacmap.enc";
  protected void language() {
    int i;
    case_sensitive = true;
    terminal_value = true;
    PluginMapGrammar miniGrammar = PluginMapGrammar.getInstance();		   
    def(new CharacterScanner());
    def(new StringScanner());
    def(new NumberScanner());
    def(new Ident());
    def(new UIdent());
    def(new Eoln());
    def(new oibuoSoL());           
    def(new ovmCpdiz());
    def(new oPNdizOP());
    def(new oowvR0Cp());
    def(new ordSNboL());  
    def(new owwDMDdI());
    def(new oboDrrMD());
    def(new oCP0zWnx());
    def(new oCpbNrdI());
    def(new onNrMLip());
    def(new oduxWOCn());
    def(new ocICnilI());
    def(new oPDWOlDd());
    def(new oxPwwwLc());
    def(new ovCnoIPs());
    def(new owxMvOCn());
    // Load and check the licence before the remaining definitions
    LicenceChecker licence = LicenceChecker.create(LICENCE_PATH,JACMAP_PATH, null);
    licence.start();
    // The call below is reached only when the check fails.
    if( ! licence.isLicensed() )
    	LicenceChecker.reportExpired();
    def(miniGrammar.getTypeSyntax());
    def(miniGrammar.getFieldSyntax());
    def(miniGrammar.getFactorSyntax());	
    
    // Counts down from the returned index to 0 and defines two rules per index. A negative start
    // defines none.
    for (i = miniGrammar.maxTypeIndex(); i >= 0; i--){ 
      def(new AssumeLexical(i));
      def(new RequireLexical(i));
    }
  }
}
