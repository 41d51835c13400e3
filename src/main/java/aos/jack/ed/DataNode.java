package aos.jack.ed;

/**
 * A project entry that holds data of its own (a plain file): the project keeps it as itself
 * instead of wrapping it in a file reference.
 */
public interface DataNode {
}
