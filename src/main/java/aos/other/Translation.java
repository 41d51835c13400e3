package aos.other;

/**
 * A file name translation of the plug-in map, such as "%.agent" => "%.java": a name that
 * matches the from pattern, with '%' standing for any text, is translated into the to pattern
 * with '%' replaced by that text.
 */
class Translation {
    String from, to;

    Translation(String from, String to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Translates the name: "dir/Foo.agent" gives "dir/Foo.java" under "%.agent" => "%.java".
     * Returns null when the name does not match the from pattern.
     */
    String translate(String name) {
        // Only the first '%' of from is a wildcard; any later one must match literally. Without
        // one, only the exact name matches.
        int wild = from.indexOf('%');
        if (wild < 0)
            return from.equals(name) ? to : null;
        String prefix = from.substring(0, wild);
        String suffix = from.substring(wild + 1);
        // The length check stops prefix and suffix from overlapping: "a%a" rejects "a", which
        // starts and ends with "a".
        if (name.length() < prefix.length() + suffix.length()
            || !name.startsWith(prefix) || !name.endsWith(suffix))
            return null;
        String stem = name.substring(prefix.length(), name.length() - suffix.length());
        int at = to.indexOf('%');
        return at < 0 ? to : to.substring(0, at) + stem + to.substring(at + 1);
    }

    public String toString() {
        return from + " => " + to;
    }
}
