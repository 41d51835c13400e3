package aos.other;

/**
 * Marker for a class description read from a class file; ClassFile implements it.
 */
public interface ClassDescription {
}
