/*
 * Plain mutable pair of start and end integers.
 */
package aos.other;

class IndexRange {
    public int start;
    public int end;
}
