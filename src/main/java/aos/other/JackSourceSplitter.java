package aos.other;

public class JackSourceSplitter {
    /**
     * Text to be split.
     */
    public String source;
    public Segment[] elements;
    
    int position;
    int length;
    
    int elementStart;
    
    int pendingBlock = -1;
    
    /**
     * Create a new JackSourceSplitter to split source into 
     * JackElements.
     */
    public JackSourceSplitter(String source) {
        this.source = source;
        scan();
    }

    /**
     * Scan source from position putting JackElements into elements.
     */
    void scan() {
        // Level 0 is between top-level declarations and 1 is inside a declaration body; a { line
        // moves to 1 and a closing } moves back to 0.
        int type, level = 0;

        length = source.length();
        position = 0;
        elementStart = 0;
        
        do {
            type = scanElement(level);
            // An empty span at the end of text is not stored; the loop stops once the end of the
            // text is reached (type 0).
            if (elementStart != position) {
                addElement(type);
                elementStart = position;
                if (level == 0 && type == 3) {
                    level = 1;
                } else
                if (level >  0 && type == 1) {
                    level = 0;
                }
            }
        } while (type > 0);
    }

    /**
     * Skip up to the next line break in s at seek, returning the first seek
     * location on the next line. It is assumed that size is within the array
     * bounds.  If there is no further line break, return size.
     */
    public static int skipLine(String s, int seek, int size) {
        while (seek < size) {
            if (s.charAt(seek++) == '\n') {
                return seek;
            }
        }
        return size;
    }

    /**
     * Skip comment starting at seek in s up to the first seek location beyond
     * the comment.  It is assumed that size is within the array bounds.
     */
    public static int skipComment(String s, int seek, int size) {
        char c;

        if (seek >= size) {
            return seek;
        }

        c = s.charAt(seek++);
        if (c == '/') {
            return skipLine(s, seek, size); // seek to end of line
        }
        else if (c == '*') {
            boolean asterisk = false;

            // look for * followed by /
            while (seek < size) { 
                c = s.charAt(seek++);
                if (asterisk && c == '/') {
                    break;
                }
                asterisk = c == '*';
            }
        }
        else {
            // A lone '/' is just division, so the character read is handed back.
            --seek; // not a comment
        }

        return seek;
    }

    /**
     * Skip quoted string delimited by q, returning the first seek location
     * past the string or the end of the line, or size if neither is found.
     */
    int skipQuoted(char q, String s, int seek, int size) {
        char c;

        while (seek < size) {
            c = s.charAt(seek++);
            if (c == q || c == '\n') {
                return seek;
            }
            // Skips the escaped character so an escaped quote does not end the string.
            if (c == '\\') {
                seek++;
            }
        }

        return size;
    }

    /**
     * Scan an element to a delimiter <b>and return the delimiter type.<b>
     * <p>
     * The delimiters identified are:
     * <ul>
     * <li>0: fallen off end of given text.
     * <li>1: found an unquoted }.
     * <li>2: found an unquoted ; at a nesting level below 2.
     * <li>3: found an unquoted { at nesting level 0.
     * <li>4: a nested block has been scanned to its end.
     * </ul>
     * <p>
     * Quoted strings and comments are ignored.
     * @param level the nesting level of the scan to this call (top is 0).
     * @return the type of element scanned.
     */
    int scanElement(int level) {
        int c;

        while (position < length) {
            switch (source.charAt(position++)) {
                case '"':
                    position = skipQuoted('\"', source, position, length);
                    break;
                case '\'':
                    position = skipQuoted('\'', source, position, length);
                    break;
                case '{':
                        // At level 0 the rest of the line belongs to the opening element.
                        if (level == 0) {
                        position = skipLine(source, position, length);
                        return 3;
                    } else {
                        // Nested blocks are scanned recursively until a closing brace (1) or end
                        // of text (0) comes back; semicolons and inner blocks just continue.
                        while ((c = scanElement(level+1)) > 1)
                            ;
                        return c == 0
                                   ?0
                               :4;
                    }
                case '}':
                    // At shallow levels the text after } on that line stays with this element.
                    if (level <= 2) {
                        position = skipLine(source, position, length);
                    }
                    return 1;
                case ';':
                    // Semicolons at level 2 and deeper are inside method bodies and do not split
                    // elements.
                    if (level < 2) {
                        position = skipLine(source, position, length);
                        return 2;
                    }
                    break;
                case '/':
                    position = skipComment(source, position, length);
                    break;
            }
        }

        return 0;
    }
    
    void addElement(int type) {
        Segment e = new Segment(source, elementStart, position);
        e.lexType = type;
        // Each element records the block it sits in; a { element opens a new block and } clears it
        // back to -1.
        e.context = pendingBlock;
        e.parse();
        e.classify();
        if (type == 3) {
            pendingBlock = e.context;
        } else
        if (type == 1) {
            pendingBlock = -1;
        }
        elements = Segment.append(elements, e);
    }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        int size = elements == null ? 0 : elements.length;
        
        for (int i = 0; i < size; ++i) {
            buffer.append("---------- JackElement #")
                .append(i)
                .append("\n");
            buffer.append(elements[i].describe(0));
        }
        
        buffer.append("---------- end of JackElements\n");
        return buffer.toString();
    }
}
