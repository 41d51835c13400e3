package aos.apib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Converts a data file between the ASCII, binary and XML formats (JacobBuild -convert):
 * <pre>
 * JacobBuild -convert [-t &lt;types&gt;]... [-ascii | -binary | -xml] &lt;infile&gt; &lt;outfile&gt;
 * </pre>
 * The format of infile is found from its contents; outfile is written in the format given
 * (ASCII by default). Each -t names the types of the data: an Initializer class, or a definition
 * (.api) file whose types are loaded at run time. Without -t the types of the classes already
 * loaded are used.
 */
public class Convert {

    private static void usage(String msg) {
        if (msg != null) System.err.println("Convert: " + msg);
        System.err.println("usage: JacobBuild -convert [-t <initializer class | file.api>]... "
            + "[-ascii | -binary | -xml] <infile> <outfile>");
    }

    /**
     * -t may be given many times; all the types go into one dictionary. When several of -ascii,
     * -binary and -xml are given, the last one wins.
     */
    public static void main(String[] args) {
        TypeDict dict = null;
        String format = "-ascii";
        Vector files = new Vector();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("-t")) {
                if (++i >= args.length) {
                    usage("-t needs a value");
                    return;
                }
                // Without any -t, dict stays null and the types of the classes already loaded are
                // used.
                if (dict == null) dict = new TypeDict();
                // An existing file is taken as a definition file; anything else is taken as the
                // name of an Initializer class.
                if (new File(args[i]).isFile()) {
                    DefinitionLoader loader = new DefinitionLoader();
                    loader.readFile(args[i]);
                    loader.build();
                    loader.addStreamersTo(dict);
                } else {
                    try {
                        dict.initialize(args[i]);
                    } catch (IllegalArgumentException e) {
                        usage(e.getMessage());
                        return;
                    }
                }
            } else if (a.equals("-ascii") || a.equals("-binary") || a.equals("-xml")) format = a;
            else if (a.startsWith("-")) {
                usage("unknown option " + a);
                return;
            } else files.addElement(a);
        }
        // Exactly two plain arguments are required: the input file and then the output file.
        if (files.size() != 2) {
            usage(null);
            return;
        }
        String from = (String) files.elementAt(0), to = (String) files.elementAt(1);
        InStream in = InStream.open(from, dict);
        if (in == null) {
            usage("cannot read " + from);
            return;
        }
        OutStream out;
        try {
            FileOutputStream os = new FileOutputStream(to);
            if (format.equals("-binary")) out = new BinaryOutStream(os);
            else if (format.equals("-xml")) out = new XMLOutStream(os);
            else out = new AsciiOutStream(os);
        } catch (IOException e) {
            // The input is closed here because nothing reads it after this return.
            in.close();
            usage("cannot write " + to + ": " + e.getMessage());
            return;
        }
        Base b;
        // Copies every object until the input returns null. A failed write is reported by the
        // stream and does not stop the copy.
        while ((b = in.readObject()) != null)
            out.writeObject(b);
        in.close();
        out.close();
    }
}
