package aos.gui;

/**
 * Decides whether a text may stand in a ValidatingComboBoxEditor.
 */
public interface Validator {
    /**
     * True when value may stand in the editor as typed.
     */
    boolean isValid(String value);
}
