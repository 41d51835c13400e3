/*
 * Implemented by objects that accept a Message and return a result from receive.
 */
package aos.dci;

public interface Addressable {
    public Object receive(Message msg);
}
