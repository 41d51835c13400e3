package aos.util;

/**
 * A list that can give its elements as an array.
 */
public interface IList {

    int size();

    Object[] toArray();
}
