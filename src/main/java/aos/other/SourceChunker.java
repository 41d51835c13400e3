package aos.other;

/**
 * Source chunker: cuts a source text into its elements (chunks) with a JackSourceSplitter and
 * keeps a reading position for readers built on it (SourceReader).
 */
public class SourceChunker {
    /** The source text. */
    public String oOPsss0z;
    /** The chunks in source order, null for a text without any. */
    public Segment[] oRsuoSoL;
    /** Index of the next chunk to read. */
    public int omrdiprW = 0;
    /** Index of the declaration chunk. */
    public int owss0Pwv = 0;
    JackSourceSplitter splitter;

    public SourceChunker(String text) {
        oOPsss0z = text;
        splitter = new JackSourceSplitter(text);
        oRsuoSoL = splitter.elements;
    }

    /** Skips the comment whose '/' is just before seek; see JackSourceSplitter.skipComment. */
    public static int oRvprWOl(String s, int seek, int size) {
        return JackSourceSplitter.skipComment(s, seek, size);
    }

    public String toString() {
        return splitter.toString();
    }
}
