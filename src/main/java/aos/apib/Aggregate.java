package aos.apib;

import java.util.Enumeration;

/** An ordered list of objects, the value of an aggregation field. */
public interface Aggregate {
    int getSize();

    Enumeration elements();

    Object elementAt(int i);

    void addLast(Object o);

    void addFirst(Object o);

    void addAt(Object o, int i);

    void addBefore(Object existing, Object o);

    void addAfter(Object existing, Object o);

    /**
     * Elements may be any Object, but removal gives back a Base.
     */
    Base rm(Base o);

    Base rmAt(int i);

    void empty();

    void replace(Object old, Object o);
}
