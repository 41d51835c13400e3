package aos.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringUtilsTest {

    @Test
    void parseARGVSplitsAtWhiteSpaceOutsideQuotes() {
        assertArrayEquals(new String[] { "javac", "-d", "out", "A.java" },
            StringUtils.parseARGV("  javac\t-d  out A.java "));
        // A quoted part joins the text next to it into one argument, and '' gives an empty
        // argument.
        assertArrayEquals(new String[] { "-cp", "my dir/lib", "it's", "", "x" },
            StringUtils.parseARGV("-cp \"my dir\"/lib \"it's\" '' x"));
        // Inside double quotes a backslash escapes the quote. Elsewhere backslashes are kept as
        // they are.
        assertArrayEquals(new String[] { "say \"hi\"", "C:\\dir\\a.jar" },
            StringUtils.parseARGV("\"say \\\"hi\\\"\" C:\\dir\\a.jar"));
        assertEquals(0, StringUtils.parseARGV("   ").length);
    }

    @Test
    void replaceCountsAndWholeWords() {
        assertEquals("a-b-c", StringUtils.replace(" ", "-", "a b c"));
        // The count limits the replacements: only the first 2 of the 3 x's are replaced.
        assertEquals("yyx", StringUtils.replace("x", "y", "xxx", 2));
        // A dot ends a word but an underscore does not, so "_old" and "oldest" stay unchanged.
        assertEquals("new.Foo x.new.y oldest _old", StringUtils.replaceWords("old", "new", "old.Foo x.old.y oldest _old"));
        // Empty fields between separators are dropped.
        assertArrayEquals(new String[] { "a", "b" }, StringUtils.splitString("|a||b|", "|"));
        assertEquals(0, StringUtils.splitString(null, "|").length);
    }
}
