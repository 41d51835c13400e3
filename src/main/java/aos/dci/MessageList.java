/*
 * Doubly linked list of Message objects whose links live in the messages themselves. A message
 * belongs to at most one list at a time, and the add methods throw an Error for one already
 * listed. count tracks the length. Every removal, including empty, clears a message's links and
 * owner so it can be added again.
 */
package aos.dci;

import aos.util.IList;

public class MessageList implements IList {
    protected Message first;
    protected Message last;
    public int count;

    /**
     * Walks exactly count nodes from first, so it relies on count matching the links.
     */
    public Object[] toArray() {
        Message[] ret = new Message[count];
        Message current = first();
        for (int i = 0; i < count; i++) {
            ret[i] = current;
            current = next(current);
        }

        return ret;
    }

    public Message first() {
        return first;
    }

    public Message last() {
        return last;
    }

    public Message next(Message e) {
        return e.next;
    }

    public Message prev(Message e) {
        return e.prev;
    }

    public int size() {
        return count;
    }

    public void addFirst(Message e) {
        if (e.list != null)
            throw new Error("MessageList AddFirst already in list");
        count++;
        e.list = this;
        if (first == null) {
            e.next = null;
            e.prev = null;
            last = e;
            first = e;
        } else {
            e.next = first;
            first.prev = e;
            first = e;
            e.prev = null;
        }
    }

    /**
     * A null current appends and a current at the head prepends. Otherwise e is spliced in: for A,
     * B, C with current B the order becomes A, e, B, C.
     */
    public void addBefore(Message e, Message current) {
        if (e.list != null)
            throw new Error("MessageList AddLast already in list");
        if (current == null) {
            addLast(e);
            return;
        }
        if (current.prev == null) {
            addFirst(e);
            return;
        }
        count++;
        e.list = this;
        e.next = current;
        e.prev = current.prev;
        current.prev = e;
        // current.prev already points to e, so the old predecessor is reached through e.prev.
        e.prev.next = e;
    }

    public void addLast(Message e) {
        if (e.list != null)
            throw new Error("MessageList AddLast already in list");
        count++;
        e.list = this;
        if (first == null) {
            e.next = null;
            e.prev = null;
            last = e;
            first = e;
        } else {
            e.prev = last;
            last.next = e;
            last = e;
            e.next = null;
        }
    }

    public Message rmLast() {
        // Returns null on an empty list rather than throwing.
        if (first == null)
            return null;
        count--;
        Message last = this.last;
        this.last = last.prev;
        if (this.last == null)
            first = null;
        else
            this.last.next = null;
        last.list = null;
        last.prev = null;
        last.next = null;
        return last;
    }

    public Message rmFirst() {
        if (first == null)
            return null;
        count--;
        Message first = this.first;
        this.first = first.next;
        // When the removed node was the only one, both ends become null.
        if (first.next == null)
            last = null;
        else
            this.first.prev = null;
        first.list = null;
        first.prev = null;
        first.next = null;
        return first;
    }

    /**
     * Membership is a constant-time check of the owner field, not a search.
     */
    public Message find(Message e) {
        if (e.list != this)
            return null;
        return e;
    }

    public void empty() {
        Message n, c = first;
        while (c != null) {
            n = c.next;
            c.prev = null;
            c.next = null;
            c.list = null;
            c = n;
        }
        count = 0;
        first = null;
        last = null;
    }

    public Message remove(Message e) {
        if (e.list != this)
            throw new Error("MessageList Remove not in list");
        count--;
        // At either end the list's first or last pointer is moved instead of a neighbour's link.
        if (e.prev == null)
            first = e.next;
        else
            e.prev.next = e.next;

        if (e.next == null)
            last = e.prev;
        else
            e.next.prev = e.prev;
        e.list = null;
        e.prev = null;
        e.next = null;
        return e;
    }
}
