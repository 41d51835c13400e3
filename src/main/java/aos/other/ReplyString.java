/*
 * A message that carries one string, text, together with the streamer that describes that field to
 * the aos.apib framework and reads, writes and compares it field by field. A single static
 * streamer is created when the class loads and registers itself under the type name "ReplyString".
 * Its one-time setup builds a default instance, which write and isDefault compare against, and
 * finds the base-class streamers. hashCode and equals defer to Util, which works from this
 * metadata.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.dci.Message;

import java.io.Serializable;

public class ReplyString extends Message implements Base, Serializable {
    /**
     * Streamed as field 0, which the streamer names ":val".
     */
    public String text;

    public StreamerSupport getStreamer() {
        return ReplyString.STREAMER;
    }

    public static final ReplyStringStreamer STREAMER;

    public int hashCode() {
        // setup is run first so the default instance and base-class streamers exist before Util
        // walks the fields.
        ReplyString.STREAMER.setup();
        return Util.hashCode(this);
    }

    public boolean equals(final Object other) {
        if (!(other instanceof Base)) {
            return false;
        }
        return Util.equals(this, (Base) other);
    }

    public ReplyString() {
        STREAMER.setup();
        getStreamer();
        // initialize runs only after the framework has set StreamerSupport.initialized.
        if (!StreamerSupport.initialized) {
            return;
        }
        this.initialize();
    }

    void initialize() {
    }

    static {
        STREAMER = new ReplyStringStreamer();
    }

    static class ReplyStringStreamer extends StreamerSupport {
        ReplyString defaultInstance;

        public Base getDefaultInstance() {
            return this.defaultInstance;
        }

        private String[] fieldNames;
        private String[] displayNames;
        private boolean[] fieldTransient;
        private boolean[] fieldStatic;
        private boolean[] fieldHidden;
        private int[] fieldTypes;
        private EnumInfo[] enumInfos;
        private String[] fieldComments;
        private StreamerSupport[][] allowed;
        private String[] fieldSubtypes;

        public ReplyStringStreamer() {
            // The arrays are parallel, with one entry each, and index 0 always describes text.
            this.fieldNames = new String[] { ":val" };
            this.displayNames = new String[] { ":val" };
            this.fieldTransient = new boolean[1];
            this.fieldStatic = new boolean[1];
            this.fieldHidden = new boolean[1];
            this.fieldTypes = new int[] { 8 };
            this.enumInfos = new EnumInfo[] { null };
            this.fieldComments = new String[] { null };
            this.allowed = new StreamerSupport[][] { null };
            this.fieldSubtypes = new String[] { null };
            this.__type = "ReplyString";
            this.__icon = null;
            this.__comment = null;
            this.__field_names = this.fieldNames;
            this.__display_names = this.displayNames;
            this.__field_types = this.fieldTypes;
            this.__field_static = this.fieldStatic;
            this.__field_hidden = this.fieldHidden;
            this.__field_transient = this.fieldTransient;
            this.__field_subtypes = this.fieldSubtypes;
            this.__field_comments = this.fieldComments;
            this.__enuminfos = this.enumInfos;
            this.__allowed = this.allowed;
            // Registration happens in the constructor, so it runs once, when the static STREAMER
            // is created.
            register(this.__type, this);
        }

        private boolean setupDone = false;

        protected void setup() {
            if (this.setupDone) {
                return;
            }
            // The flag is set before newInstance, so if building the default instance constructs a
            // ReplyString, that constructor's setup call returns at once instead of recursing.
            this.setupDone = true;
            this.defaultInstance = (ReplyString) this.newInstance();
            this.setStreamedType(this.defaultInstance.getClass());
            this.baseclasses = findBaseStreamer(this.defaultInstance.getClass());
        }

        protected void init() {
            this.setup();
            this.defaultInstance.initialize();
        }

        public boolean isDummy() {
            return false;
        }

        public Base new_instance() {
            return new ReplyString();
        }

        public Base[] new_array(final int size) {
            return new ReplyString[size];
        }

        public boolean read(final InStream in, final Base base) {
            int field = -1;
            do {
                // Starts from -1 and asks the stream for the next field after the previous one; a
                // negative answer ends the read successfully.
                field = in.nextField(field, this);
                if (field < 0) {
                    return true;
                }
            } while (this.readField(in, base, field));
            return false;
        }

        public boolean readField(final InStream in, final Base base, final int field) {
            // Own fields are numbered 0 to length-1, and number length (1) means the base classes.
            // Higher numbers are shifted for the base streamer; for example, field 3 becomes base
            // field 3-1-1 = 1.
            if (field > this.__field_names.length) {
                return this.getBaseClassStreamer().readField(in, base, field - this.__field_names.length - 1);
            }
            final ReplyString self = (ReplyString) base;
            switch (field) {
                case 0: {
                    self.text = in.getString(false);
                    break;
                }
                case 1: {
                    in.readBaseClasses(base, this, 0);
                    break;
                }
                default: {
                    // Numbers 0 and 1 are handled by the cases above, so in practice only negative
                    // numbers reach the error.
                    if (field >= 0 && field <= 1) {
                        break;
                    }
                    in.error(new StringBuffer("Reader for ReplyString: illegal field number:").append(field)
                            .toString());
                    return false;
                }
            }
            return true;
        }

        public boolean write(final OutStream out, final Base base) {
            final ReplyString self = (ReplyString) base;
            int field = -1;
            while (true) {
                field = out.nextField(field, this);
                if (field < 0) {
                    return true;
                }
                switch (field) {
                    case 0: {
                        // The default text is passed along with the current value so the stream
                        // can compare the two.
                        out.putString(self.text, field, this.defaultInstance.text, this);
                        continue;
                    }
                    case 1: {
                        out.writeBaseClasses(base, this);
                        continue;
                    }
                    default: {
                        if (field >= 0 && field <= 1) {
                            continue;
                        }
                        out.error(
                                new StringBuffer("Writer for ReplyString: illegal field number:").append(field)
                                        .toString());
                        return false;
                    }
                }
            }
        }

        public boolean isDefault(final Base base) {
            final ReplyString instance = (ReplyString) base;
            // Texts count as equal when they are the same reference, or when both are non-null and
            // equal; null against non-null is not default.
            if (instance.text != this.defaultInstance.text) {
                if (instance.text == null) {
                    return false;
                }
                if (this.defaultInstance.text == null) {
                    return false;
                }
                if (!instance.text.equals(this.defaultInstance.text)) {
                    return false;
                }
            }
            // Base-class fields are checked only when exactly one base streamer exists; otherwise
            // the text field alone decides.
            if (this.baseclasses != null && this.baseclasses.length == 1) {
                return this.baseclasses[0].isDefault(base);
            }
            return true;
        }

        public void findNonApib(final OutStream out, final Base base) {
            final ReplyString self = (ReplyString) base;
            // ReplyString adds nothing of its own here, so only a single base streamer is
            // consulted.
            if (this.baseclasses != null && this.baseclasses.length == 1) {
                this.baseclasses[0].findNonApib(out, base);
            }
        }
    }
}
