package aos.jack.ed;

import aos.gui.CanBeReadOnly;

/**
 * A project entry that holds data of its own (a plain file): the project keeps it as itself
 * instead of wrapping it in a file reference. It may be read-only.
 */
public interface DataNode extends CanBeReadOnly {
}
