/*
 * An unchecked exception carrying no fields or message of its own.
 */
package aos.gui;

public class CreateNodeException extends RuntimeException {
}
