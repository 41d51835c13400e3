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
    PluginMapGrammar miniGrammar = PluginMapGrammar.getInstance();		   
    languageRules();
    // Load and check the licence before the remaining definitions
    LicenceChecker licence = LicenceChecker.create(LICENCE_PATH,JACMAP_PATH, null);
    licence.start();
    // The call below is reached only when the check fails.
    if( ! licence.isLicensed() )
    	LicenceChecker.reportExpired();
    pluginRules(miniGrammar);
  }

  /**
   * The scanners and the 16 rule sets. Each rule set installs its rules only when the licence
   * check releases them (LanguageSyntax.orOlLSux).
   */
  protected void languageRules() {
    case_sensitive = true;
    terminal_value = true;
    def(new CharacterScanner());
    def(new StringScanner());
    def(new NumberScanner());
    def(new Ident());
    def(new UIdent());
    def(new Eoln());
    def(new StatementRule());           
    def(new ExpressionList());
    def(new FactorSyntax());
    def(new ArgListRule());
    def(new CompilationUnitAction());  
    def(new ConstantAction());
    def(new FieldDeclarationAction());
    def(new IndexingOperator());
    def(new MethodBodySyntax());
    def(new ModifiersAction());
    def(new NameAction());
    def(new OperatorNode());
    def(new ParameterListAction());
    def(new ThrowsAction());
    def(new TypeRuleAction());
    def(new VariableDeclarationAction());
  }

  /**
   * The plug-in rules of the map, defined once the licence check has passed.
   */
  protected void pluginRules(PluginMapGrammar miniGrammar) {
    int i;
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
