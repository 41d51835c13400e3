package aos.other;

/**
 * A language rule whose value is a list of items; ExpressionList keeps its item list on it.
 */
class ListRule extends LanguageSyntax {

    ListRule(String languageName) {
        // Adds no state of its own; only the name is passed on.
        super(languageName);
    }
}
