/*
 * Builds a named Syntax by passing resource paths derived from the name, and itself, to
 * LicensedItem. install records each grammar so orOlLSux can install it again after loadSyntax
 * when retry is true.
 */
package aos.other;

import aos.jsdparse.Grammar;
import aos.jsdparse.Syntax;

public class LanguageSyntax extends Syntax implements oCRuoLin
{
    static boolean initialized;
    Grammar grammar;

    //
    // Shared setup, run once before the first named syntax is built.
    //

    LanguageSyntax() {
        super("noname");
        new ClassResourcePath(this);
        initialized = true;
    }

    // Loads the grammar from the language's .data and .enc resources.
    LanguageSyntax(String languageName) {
        super(languageName);
        // The flag is static, so the nameless setup instance is built only before the first named
        // one.
        if (!initialized)
            new LanguageSyntax();
        String data = new StringBuffer("aos/jack/jac/lang/").append(
                languageName).append(".data").toString();
        String enc = new StringBuffer("aos/jack/jac/compile/").append(
                languageName).append(".enc").toString();
        new LicensedItem(data, enc, this);
    }

    public boolean orOlLSux(Object object, boolean retry) {
        if (retry) {
            loadSyntax((String[]) object);
            // Calling super.install skips the override, so grammar is not reassigned here.
            super.install(grammar);
        }
        return true;
    }

    protected void install(Grammar g) {
        grammar = g;
        super.install(g);
    }

}
