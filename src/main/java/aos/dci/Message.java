/*
 * Base message type of the dci layer: it carries sender and recipient names, links itself into at
 * most one MessageList, and offers overridable arrival, process and finish hooks whose defaults do
 * nothing. Its nested __SS streamer describes the fields to the StreamerSupport framework and
 * registers itself under the type name Message when the class loads. It also lazily builds a
 * default instance that field writing and isDefault compare against. hashCode and the constructor
 * call setup first so the streamer is ready before use.
 */
package aos.dci;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.PrintWriter;
import java.io.Serializable;

public class Message implements Base, Serializable {
    public String msgfrom, msgto;

    /**
     * Transient both for Java serialisation and in the streamer tables, and the writer has no case
     * for it.
     */
    public transient boolean copyLocal;

    /**
     * Intrusive links managed by MessageList; list is null while the message is in no list.
     */
    protected transient MessageList list;
    protected transient Message next;
    protected transient Message prev;

    public StreamerSupport getStreamer() {
        return STREAMER;
    }

    public int hashCode() {
        STREAMER.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object o) {
        // Any Base object, not only a Message, may be compared; null and non-Base objects are
        // never equal.
        if (!(o instanceof Base))
            return false;
        return Util.equals(this, (Base) o);
    }

    /**
     * Does nothing for a message that is in no list.
     */
    public void remove() {
        if (list != null)
            list.remove(this);
    }

    /**
     * Arrival method to be overridden by subclasses, if desired.
     * The default method simply returns false.
     */
    public boolean arrival(Addressable addressable) {
        return false;
    }

    /**
     * Process method to be overridden by subclasses. The default implementation
     * returns null.
     */
    public Object process(Addressable addressable) {
        return null;
    }

    /**
     * Finish method to be overriden by subclasses, if desired.
     * The default method simply returns false.
     */
    public boolean finish(Addressable addressable) {
        return false;
    }

    public void dump(PrintWriter pw) {
        pw.println("    MESSAGE: From:" + msgfrom + " To: "
                + msgto);
    }

    public Message() {
        STREAMER.setup();
        getStreamer();
        // If the streamer framework is not yet initialised the constructor stops here, and
        // copyLocal keeps its Java default of false anyway.
        if (!StreamerSupport.initialized)
            return;
        clearCopyLocal();
    }

    void clearCopyLocal() {
        copyLocal = false;
    }

    static class __SS extends StreamerSupport {
        Message defaultInstance;

        public Base getDefaultInstance() {
            return defaultInstance;
        }

        private String[] fieldNames = {":msgfrom", ":msgto", ":copy_local"};
        private String[] displayNames = {":msgfrom", ":msgto", ":copy_local"};
        private boolean[] staticFlags = new boolean[3];
        private boolean[] transientFlags = new boolean[3];
        private boolean[] hiddenFlags = new boolean[3];
        private int[] fieldTypes = {
                8,
                8,
                5
        };
        private EnumInfo[] enumInfos = {
                null,
                null,
                null
        };
        private String[] fieldComments = {
                null, null, null
        };
        private StreamerSupport[][] allowed = {
                null, null, null
        };
        private String[] fieldSubtypes = {
                null, null, null
        };

        public __SS() {
            // Index 2 is copy_local, flagged transient to match the Java field.
            transientFlags[2] = true; // copylocal is transient

            __type = "Message";
            __icon = null;
            __comment = null;
            __field_names = fieldNames;
            __display_names = displayNames;
            __field_types = fieldTypes;
            __field_static = staticFlags;
            __field_hidden = hiddenFlags;
            __field_transient = transientFlags;
            __field_subtypes = fieldSubtypes;
            __field_comments = fieldComments;
            __enuminfos = enumInfos;
            __allowed = allowed;
            // Registration happens as soon as the static STREAMER field is created, that is when
            // Message is initialised.
            StreamerSupport.register(__type, this);
        }

        private boolean initialized = false;

        protected void setup() {
            if (initialized)
                return;
            // The flag is set before the default instance is built, so a setup call re-entered
            // from a Message constructor returns at once instead of recursing.
            initialized = true;
            defaultInstance = (Message) newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = findBaseStreamer(defaultInstance.getClass());
        }

        protected void init() {
            setup();
            defaultInstance.clearCopyLocal();
        }

        public boolean isDummy() {
            return false;
        }

        public Base new_instance() {
            return new Message();
        }

        public Base[] new_array(int i) {
            Message[] arr = new Message[i];
            return arr;
        }

        public boolean read(InStream in, Base v) {
            int i = -1;
            while ((i = in.nextField(i, this)) >= 0) {
                if (!readField(in, v, i))
                    return false;
            }
            return true;
        }

        public boolean readField(InStream in, Base bv, int i) {
            // Indices past this type's own fields and the base-class slot at index 3 belong to the
            // base class streamer and are shifted down: with three names, index 5 becomes field 1
            // there.
            if (i > __field_names.length)
                return getBaseClassStreamer().readField(in, bv, i - __field_names.length - 1);
            Message v = (Message) bv;
            switch (i) {
                // Index 3, one past the last own field, stands for the base class data.
                case 3:
                    in.readBaseClasses(bv, this, 0);
                    break;
                case 0:
                    v.msgfrom = in.getString(false);
                    break;
                case 1:
                    v.msgto = in.getString(false);
                    break;
                case 2:
                    v.copyLocal = in.getBool();
                    break;
                // Since 0 to 3 are handled and larger indices are forwarded, only negative indices
                // reach this error.
                default:
                    if (i < 0 || i > 3) {
                        in.error("Reader for Message: illegal field number:" + i);
                        return false;
                    }
            }
            return true;
        }

        public boolean write(OutStream out, Base bv) {
            Message v = (Message) bv;
            int i = -1;
            // Field 2 has no case, so copyLocal is skipped when writing; the default branch
            // accepts it silently.
            while ((i = out.nextField(i, this)) >= 0) {
                switch (i) {
                    case 3:
                        out.writeBaseClasses(bv, this);
                        break;
                    case 0:
                        // Each string is written with its index and the default instance's value
                        // for that field.
                        out.putString(v.msgfrom, 0, defaultInstance.msgfrom, this);
                        break;
                    case 1:
                        out.putString(v.msgto, 1, defaultInstance.msgto, this);
                        break;
                    default:
                        if (i < 0 || i > 3) {
                            out.error("Writer for Message: illegal field number:" + i);
                            return false;
                        }
                }
            }
            return true;
        }

        public boolean isDefault(Base bv) {
            Message v = (Message) bv;
            // Null-aware comparison: equal references pass, a null on just one side fails, and
            // otherwise equals decides.
            if (v.msgfrom != defaultInstance.msgfrom)
                if (v.msgfrom == null)
                    return false;
                else if (defaultInstance.msgfrom == null)
                    return false;
                else if (!v.msgfrom.equals(defaultInstance.msgfrom))
                    return false;
            if (v.msgto != defaultInstance.msgto)
                if (v.msgto == null)
                    return false;
                else if (defaultInstance.msgto == null)
                    return false;
                else if (!v.msgto.equals(defaultInstance.msgto))
                    return false;
            // A single base class streamer must also report default for the whole object to count
            // as default.
            if (baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(bv);
            return true;
        }

        public void findNonApib(OutStream out, Base bv) {
            Message v = (Message) bv;
            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib(out, bv);
        }
    }

    public static final __SS STREAMER = new __SS();
}
