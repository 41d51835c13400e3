package aos.other;

/**
 * Source chunker: cuts a source text into its elements (chunks) with a JackSourceSplitter and
 * keeps a reading position for readers built on it (SourceReader).
 */
public class SourceChunker {
    /** The source text. */
    public String sourceText;
    /** The chunks in source order, null for a text without any. */
    public Segment[] chunks;
    /** Index of the next chunk to read. */
    public int nextChunk = 0;
    /** Index of the declaration chunk. */
    public int declarationChunk = 0;
    JackSourceSplitter splitter;

    public SourceChunker(String text) {
        sourceText = text;
        splitter = new JackSourceSplitter(text);
        // chunks is the splitter's own element array, the same one its toString describes.
        chunks = splitter.elements;
    }

    /** Skips the comment whose '/' is just before seek; see JackSourceSplitter.skipComment. */
    public static int skipComment(String s, int seek, int size) {
        // Only forwards to the splitter's static method.
        return JackSourceSplitter.skipComment(s, seek, size);
    }

    public String toString() {
        return splitter.toString();
    }
}
