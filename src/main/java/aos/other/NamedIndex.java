package aos.other;

/**
 * A singly linked list node pairing a name with an index.
 */
class NamedIndex {
    NamedIndex next;
    int index;
    String name;

    NamedIndex(String name, int index) {
        this.name = name;
        this.index = index;
        this.next = null;
    }
}
