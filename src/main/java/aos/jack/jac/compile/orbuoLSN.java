package aos.jack.jac.compile;

/**
 * Implemented by aos.other.BaseList, the list of object-model definitions that the compiler
 * generates for a type; no member of it is called through this type.
 */
public interface orbuoLSN
{
}
