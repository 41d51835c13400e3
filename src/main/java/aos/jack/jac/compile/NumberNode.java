/*
 * Represents a numeric literal in the parse tree and turns its source text into a typed constant.
 * During the resolve-types pass, resolveType picks int, long, float or double from the last
 * character, a hex prefix and any '.', 'e' or 'E'. It then stores the parsed Number in value. The
 * print pass writes the text back unchanged. parseInt and parseLong wrap the static parsers
 * parseIntLiteral and parseLongLiteral, turning a NumberFormatException into a compile error and a
 * zero value. The hex test is worked out once and cached in hexState.
 */
package aos.jack.jac.compile;

public class NumberNode extends ExpressionNode {

    /**
     * When copy is false the node itself is reused and only the expression data and base-class
     * clone step are applied; when true a new node with the same literal text is built first.
     */
    public ParseTreeNode defCloneNode(NodeCloner theArg0, boolean copy) {
        NumberNode theCopy = this;

        if (copy) {
            // cloneOrigin is set only while the constructor runs and then cleared, so other nodes
            // built later do not see this node as their source.
            ParseTreeNode.cloneOrigin = this;
            theCopy = new NumberNode(name);
            ParseTreeNode.cloneOrigin = null;
        }
        theCopy.copyExpression(this);
        theCopy.doDefCloneNode(theArg0, copy);
        return theCopy;
    }



    public NumberNode(Object theName) {
        super();
        // The literal's source text, such as "0x1F" or "10L", is kept unparsed until resolveType
        // runs.
        name = (String) theName;
    }

    // value for constant expressions
    Number value;

    public Object getValue() { return value; }


    // for debugging
    void report(int indentAmount) {
        printTree(indentAmount, "name = " + name);
        printTree(indentAmount, "value = " + value);
        printTree(indentAmount, "----");
    }

    protected void propagateRoot(SourceFileWrapper root, ParseTreeNode parent) {
        this.sourceFile = root;
        this.parent = parent;
    }



    // equality
    public boolean equals(Object that) {
        if (!(that instanceof NumberNode)) return false;
        // Compares the literal text only, so "10" and "0xA" are not equal although they give the
        // same number.
        return name.equals(((NumberNode) that).name);
    }

    // 0 = not yet checked, 1 = not hex, 2 = hex
    private int hexState;

    // resolve type
    void resolveType(ParseTreeNode arg0) {
        // A node that already has a type keeps both type and value, so later resolve calls return
        // at once.
        if (type != null) return;

        // deal with D, F, and L suffixes.
        switch (name.charAt(name.length()-1)) {

        case 'D':
        case 'd':
            if (isHexLiteral(name)) {
                // a trailing d is a hex digit here
                type = newTypeRef("int", true);
                value = parseInt(name);
            } else {
                type = newTypeRef("double", true);
                value = new Double(name);
            }
            break;

        case 'F':
        case 'f':
            if (isHexLiteral(name)) {
                // a trailing f is a hex digit here
                type = newTypeRef("int", true);
                value = parseInt(name);
            } else {
                type = newTypeRef("float", true);
                value = new Float(name);
            }
            break;

        case 'L':
        case 'l':
            type = newTypeRef("long", true);
            // The suffix is stripped before parsing, so "10L" parses "10" to the long 10, and
            // "0xFFL" also works because parseLongLiteral handles the prefix.
            value = parseLong(name.substring(0, name.length() - 1));
            break;

        default:
            if (isHexLiteral(name)) {
                type = newTypeRef("int", true);
                value = parseInt(name);
            } else if ((name.indexOf('.') >= 0) ||
                       (name.indexOf('e') >= 0) ||
                       (name.indexOf('E') >= 0)) {
                type = newTypeRef("double", true);
                value = new Double(name);
            } else {
                type = newTypeRef("int", true);
                value = parseInt(name);
            }
        }
    }


    protected void compile(int op) {
        // Only the resolve pass (4) and the print pass (5) do anything; other pass numbers are
        // silently ignored.
        switch (op) {

        case 4: // resolve types
            resolveType(this);
            verifyType();
            break;

        case 5: // print code
            // Prints the original text, so suffixes and hex prefixes reach the output as written.
            print(name);
            break;

        }
    }

    private boolean isHexLiteral(String theLiteral) {
        if (hexState == 0) {
        hexState = (theLiteral.startsWith("0x") ||
                    theLiteral.startsWith("0X") ||
                    theLiteral.startsWith("-0x") ||
                    theLiteral.startsWith("-0X"))
            ? 2 // yes
            : 1;// no
        }

        if (hexState == 2) return true;

        return false;
    }



    public Integer parseInt(String name) {
        try {
            return new Integer(parseIntLiteral(name));
        }
        catch (NumberFormatException theException) {
           	error("Literal " + name + " cannot be parsed as an int.");
        }
        // Reached only after error has been reported; the node then gets zero as its value.
        return new Integer(0);
    }

    public Long parseLong(String name) {
        try {
            return new Long(parseLongLiteral(name));
        }
        catch (NumberFormatException theException) {
           	error("Literal " + name + " cannot be parsed as a long.");
        }
        return new Long(0L);
    }


    /**
     * A result above the limit would overflow on the next multiplication by the radix; the hex and
     * octal limits let the last digit fill all 32 bits, so "0xFFFFFFFF" and "037777777777" both
     * parse to -1.
     */
    private static final int INT_LIMIT_OCTAL   = 0x1FFFFFFF;
    private static final int INT_LIMIT_DECIMAL = Integer.MAX_VALUE / 10;
    private static final int INT_LIMIT_HEX     = 0x0FFFFFFF;

    static final long LONG_LIMIT_OCTAL   = 0x1FFFFFFFFFFFFFFFL;
    static final long LONG_LIMIT_DECIMAL = Long.MAX_VALUE / 10;
    static final long LONG_LIMIT_HEX     = 0x0FFFFFFFFFFFFFFFL;


    /**
     * Parse an int literal in decimal, octal or hex notation, with an
     * optional leading minus sign.  Integer.MIN_VALUE is accepted.
     *
     * @param      s   the string to be parsed.
     * @exception  NumberFormatException  if the String does not contain a
     *               parsable <code>int</code>.
     */
    public static int parseIntLiteral(String s)
    throws NumberFormatException {

        if (s == null) throw new NumberFormatException(s);

        int len = s.length();
        if (len == 0) throw new NumberFormatException(s);

        boolean isNeg = false;
        int radix = 10;
        int limit = INT_LIMIT_DECIMAL;
        int i = 0;

        if (s.charAt(i) == '-') {
            isNeg = true;
            if (++i >= len) throw new NumberFormatException(s);
        }
        // A leading 0 switches to octal and 0x or 0X to hex; "0" and "-0" return 0, "0x" with no
        // digits throws, and "08" throws because 8 is not an octal digit.
        if (s.charAt(i) == '0') {
            if (++i >= len) return 0;
            radix = 8;
            limit = INT_LIMIT_OCTAL;
            if (s.charAt(i) == 'x' || s.charAt(i) == 'X') {
                if (++i >= len) throw new NumberFormatException(s);
                radix = 16;
                limit = INT_LIMIT_HEX;
            }
        }

        int result = 0;
        for (int pos = i; pos < len; ++pos) {
            // Checked before each digit: in decimal, once the result passes 214748364 any further
            // digit would overflow.
            if (result > limit) throw new NumberFormatException(s);
            int digit = Character.digit(s.charAt(pos), radix);
            if (digit < 0) throw new NumberFormatException(s);
            int nresult = result*radix + digit;
            // "-2147483648" accumulates 2147483640 + 8, which wraps to Integer.MIN_VALUE; as the
            // last digit of a negative literal that is the exact answer, so it is returned
            // directly.
            if (isNeg && (nresult == Integer.MIN_VALUE) && (pos+1 == len))
                return Integer.MIN_VALUE;
            // Any other decimal wrap lands within ten of Integer.MIN_VALUE and is rejected, e.g.
            // "2147483648" without a minus or "2147483649"; hex and octal skip this check so their
            // top bit may be set.
            if (radix == 10 && nresult < Integer.MIN_VALUE+radix)
                throw new NumberFormatException(s);
            result = nresult;
        }
        return isNeg ? -result : result;
    }


    /**
     * Parse a long literal in decimal, octal or hex notation, with an
     * optional leading minus sign.  Long.MIN_VALUE is accepted.
     *
     * @param      s   the string to be parsed.
     * @exception  NumberFormatException  if the String does not contain a
     *               parsable <code>long</code>.
     */
    public static long parseLongLiteral(String s)
    throws NumberFormatException {

        if (s == null) throw new NumberFormatException(s);

        int len = s.length();
        if (len == 0) throw new NumberFormatException(s);

        boolean isNeg = false;
        int radix = 10;
        long limit = LONG_LIMIT_DECIMAL;
        int i = 0;

        if (s.charAt(i) == '-') {
            isNeg = true;
            if (++i >= len) throw new NumberFormatException(s);
        }
        if (s.charAt(i) == '0') {
            if (++i >= len) return 0L;
            radix = 8;
            limit = LONG_LIMIT_OCTAL;
            if (s.charAt(i) == 'x' || s.charAt(i) == 'X') {
                if (++i >= len) throw new NumberFormatException(s);
                radix = 16;
                limit = LONG_LIMIT_HEX;
            }
        }
        long result = 0;
        for (int pos = i; pos < len; ++pos) {
            // Same scheme as parseIntLiteral with 64-bit limits: decimal stops past Long.MAX_VALUE
            // / 10, and "-9223372036854775808" wraps to Long.MIN_VALUE and is returned as is.
            if (result > limit) throw new NumberFormatException(s);
            int digit = Character.digit(s.charAt(pos), radix);
            if (digit < 0) throw new NumberFormatException(s);
            long nresult = result*radix + digit;
            if (nresult == Long.MIN_VALUE && isNeg && (pos+1 == len))
                return Long.MIN_VALUE;
            if (radix == 10 && nresult < Long.MIN_VALUE+radix)
                throw new NumberFormatException(s);
            result = nresult;
        }
        return isNeg ? -result : result;
    }
}
