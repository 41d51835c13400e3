/*
 * Describes how one tree node looks and behaves in the GUI: its labels, drag and drop permissions,
 * menu setup and drop handler. It pairs these public fields with a nested streamer that reads and
 * writes them by position and compares them with a shared default instance. The static streamer
 * registers itself under "NodeAttributes" when the class loads. Each constructor call runs the
 * streamer's setup(), which builds the default instance once. Positions 0 to 17 are the own fields
 * in declaration order, 18 stands for the base classes, and anything higher goes to the base class
 * streamer.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 The GUI attributes of a tree node
*/

@SuppressWarnings("serial")
public class NodeAttributes
        implements Base, Serializable {

    @Override
    public StreamerSupport getStreamer() {
        return streamer;
    }

    /**
     * setup() is forced before hashing so the streamer metadata and default instance exist; equals
     * below does not do this.
     */
    public int hashCode() {
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object o) {
        // Non-Base objects are unequal at once; any two Base objects are compared by Util.equals.
        if (!(o instanceof Base)) {
            return false;
        }
        return Util.equals(this, (Base) o);
    }

    /**
     * setup() runs before anything else so the shared default instance is built. If
     * StreamerSupport.initialized is false the constructor returns before initDefaults, leaving
     * every boolean false, including canAddSibling and canRemove.
     */
    public NodeAttributes() {
        streamer.setup();
        getStreamer();
        if (!StreamerSupport.initialized) {
            return;
        }
        initDefaults();
    }

    public String label;	// name to display
    public String opened;	// to display if node in expanded state
    public String closed;	// to display if node is collapsed state
    public String target;	// name of a target to invoke
    public boolean draggable;	// can this object be dragged
    public boolean dragToDesktop; // can this node be dragged to the desktop
    public boolean dropTarget;	// is this a drop target
    public String menuProvider;   // class that implements the menu
    public String childClass;     // class name for use by a custom menuProvider
    public String childClassName; // used for the add/insert labels of the menu
    public String baseName;	  // base name for a new child
    public String childClassReader; // APIB reader for children created by the menu
    public boolean useDefaultMenu;  // If true, use the default menu
    public boolean canAddSibling;   // If true, you can add sibling nodes via the default menu
    public boolean canDropAtLocation; // if true, an object may be dropped into the array at a location
    public boolean acceptSiblingDrop;  // if true, siblings accept each other as drops, not moves
    public boolean canRemove;   // true if you can remove this node via the default menu
    public String dropHandlerName; // If we get a drop, what node should handle it.

    /**
     * Only canAddSibling and canRemove start true; every String stays null, and useDefaultMenu,
     * which is not set here, stays false.
     */
    void initDefaults() {
        draggable = false;
        dragToDesktop = false;
        dropTarget = false;
        canAddSibling = true;
        canDropAtLocation = false;
        acceptSiblingDrop = false;
        canRemove = true;
    }

    /**
     * One streamer is shared by all instances; its constructor registers it under its type name
     * when the class is initialized.
     */
    public static final __SS streamer = new __SS();

    static class __SS extends StreamerSupport {

        NodeAttributes defaultInstance;
        @Override
        public Base getDefaultInstance() {
            return defaultInstance;
        }
        /**
         * The position of a name in this array is the field number used by readField, write and
         * every parallel array below. A new field needs a matching entry in each array and a case
         * in readField and write, and the base-class position must then move up by one.
         */
        private String fieldNames[] = {":label",
            ":opened",
            ":closed",
            ":target",
            ":draggable",
            ":dragToDesktop",
            ":dropTarget",
            ":menuProvider",
            ":childClass",
            ":childClassName",
            ":baseName",
            ":childClassReader",
            ":useDefaultMenu",
            ":canAddSibling",
            ":canDropAtLocation",
            ":acceptSiblingDrop",
            ":canRemove",
            ":dropHandlerName"};
        /**
         * Display names are the same strings as the field names, entry for entry.
         */
        private String displayNames[] = {":label",
            ":opened",
            ":closed",
            ":target",
            ":draggable",
            ":dragToDesktop",
            ":dropTarget",
            ":menuProvider",
            ":childClass",
            ":childClassName",
            ":baseName",
            ":childClassReader",
            ":useDefaultMenu",
            ":canAddSibling",
            ":canDropAtLocation",
            ":acceptSiblingDrop",
            ":canRemove",
            ":dropHandlerName"};
        /**
         * None of the 18 fields is marked transient, static or hidden in this array or the two
         * that follow.
         */
        private boolean fieldTransient[] = {
            false, //":label",
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false, };
        private boolean fieldStatic[] = {
            false, //":label",
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false, };
        private boolean fieldHidden[] = {
            false, //":label",
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false, };
        /**
         * One type code per field, in the same order as fieldNames. The codes line up with the
         * getString and getBool calls in readField.
         */
        private int[] fieldTypes = {
            8, //":label",
            8,
            8,
            8,
            5,
            5,
            5,
            8,
            8,
            8,
            8,
            8,
            5,
            5,
            5,
            5,
            5,
            8
        };
        /**
         * No field has enum information, so each entry is null.
         */
        private EnumInfo enumInfos[] = {
            null, //":label",
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        };
        /**
         * Only the menu and drop related fields from menuProvider to canRemove carry a comment;
         * the rest are null.
         */
        private String fieldComments[] = {null, // label
            null, // opened
            null, // closed
            null, // target
            null, // draggable
            null, // dragToDesktop
            null, // dropTarget
            "a class that implements the menu itself", // menuProvider
            "optionally used by a custom menuProvider", // childClass
            "used to create add/insert labels for the menu", // childClassName
            "A base name for the new child", // baseName
            "APIB Reader for child objects created by the menu", // childClassReader
            "whether to use the default menu implementation", // useDefaultMenu
            "can we add sibling nodes via the default menu", // canAddSibling
            "can we drop into the list at a location", // canDropAtLocation
            "accept drops from our siblings rather than move", // acceptSiblingDrop
            "can we remove the node via the default menu", // canRemove
            null // dropHandlerName
        };
        /**
         * Eighteen nulls, one per field, so no field lists allowed streamers.
         */
        private StreamerSupport[][] allowed = new StreamerSupport[][]{
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null
        };
        private String fieldSubtypes[] = {null, // :label,
            null, null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        };

        /**
         * Runs only once per streamer. setupDone is set before newInstance() so that any nested
         * setup() call made while the default instance is being constructed returns at once
         * instead of recursing.
         */
        protected void setup() {
            if (setupDone) {
                return;
            }
            setupDone = true;
            // This instance serves as the baseline for write and isDefault.
            defaultInstance = (NodeAttributes) newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = findBaseStreamer(defaultInstance.getClass());
        }

        /**
         * Ensures setup has run, then applies initDefaults to the default instance. This covers
         * the case where it was built while StreamerSupport.initialized was false and so skipped
         * them.
         */
        protected void init() {
            setup();
            defaultInstance.initDefaults();
        }

        /**
         * Points the inherited metadata slots at the arrays above, then registers this streamer
         * under its type name.
         */
        public __SS() {
            __type = "NodeAttributes";
            __icon = null;
            __comment = "the GUI attributes of a tree node";
            __field_names = fieldNames;
            __display_names = displayNames;
            __field_types = fieldTypes;
            __field_static = fieldStatic;
            __field_hidden = fieldHidden;
            __field_transient = fieldTransient;
            __field_subtypes = fieldSubtypes;
            __field_comments = fieldComments;
            __enuminfos = enumInfos;
            __allowed = allowed;
            register(__type, this);
        }

        @Override
        public boolean isDummy() {
            return false;
        }

        @Override
        public Base new_instance() {
            return new NodeAttributes();
        }

        @Override
        public Base[] new_array(int size) {
            return new NodeAttributes[size];
        }

        @Override
        public boolean read(InStream in, Base obj) {
            // nextField(-1, this) starts the walk and each later call gets the previous position;
            // a negative result ends it. A false from readField aborts the read immediately.
            for (int i = in.nextField(-1, this); i >= 0; i = in.nextField(i, this)) {
                if (!readField(in, obj, i)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean readField(InStream in, Base obj, int i) {
            // Positions 0 to 18 are local and 18 is the base-class marker. Larger positions map to
            // the base streamer by subtracting fieldNames.length+1; for example, 20 - 18 - 1 gives
            // base position 1.
            if (i <= fieldNames.length) {
                NodeAttributes nobj = (NodeAttributes) obj;
                // Each case stores the value for the field at that position, so the order of cases
                // must follow fieldNames.
                switch (i) {
                case 0: {
                        nobj.label = in.getString(false);
                        break;
                    }
                case 1: {
                        nobj.opened = in.getString(false);
                        break;
                    }
                case 2: {
                        nobj.closed = in.getString(false);
                        break;
                    }
                case 3: {
                        nobj.target = in.getString(false);
                        break;
                    }
                case 4: {
                        // Boolean fields use getBool and string fields use getString(false);
                        // mixing them up would misread the stream.
                        nobj.draggable = in.getBool();
                        break;
                    }
                case 5: {
                        nobj.dragToDesktop = in.getBool();
                        break;
                    }
                case 6: {
                        nobj.dropTarget = in.getBool();
                        break;
                    }
                case 7: {
                        nobj.menuProvider = in.getString(false);
                        break;
                    }
                case 8: {
                        nobj.childClass = in.getString(false);
                        break;
                    }
                case 9: {
                        nobj.childClassName = in.getString(false);
                        break;
                    }
                case 10: {
                        nobj.baseName = in.getString(false);
                        break;
                    }
                case 11: {
                        nobj.childClassReader = in.getString(false);
                        break;
                    }
                case 12: {
                        nobj.useDefaultMenu = in.getBool();
                        break;
                    }
                case 13: {
                        nobj.canAddSibling = in.getBool();
                        break;
                    }
                case 14: {
                        nobj.canDropAtLocation = in.getBool();
                        break;
                    }
                case 15: {
                        nobj.acceptSiblingDrop = in.getBool();
                        break;
                    }
                case 16: {
                        nobj.canRemove = in.getBool();
                        break;
                    }
                case 17: {
                        nobj.dropHandlerName = in.getString(false);
                        break;
                    }
                // Position 18, one past the last own field, hands the base-class part of the
                // object to the stream.
                case 18: {
                        in.readBaseClasses(obj, this, 0);
                        break;
                    }
                default:
                    // Since 0 to 18 all have cases, only negative positions arrive here; they are
                    // reported and the read fails.
                    if (i < 0 || i > 18) {
                        in.error("Reader for NodeAttributes: illegal field number:" + i);
                        return false;
                    }
                }
                // Reached after any handled case, including the base-class one.
                return true;	 // object read okay
            } else {
                return getBaseClassStreamer().readField(in, obj, i - fieldNames.length - 1);
            }
        }

        @Override
        public boolean write(OutStream os, Base obj) {
            NodeAttributes nobj = (NodeAttributes) obj;
            // The stream chooses which positions to visit. Each case writes one field and
            // continues to the next position.
            for (int i = os.nextField(-1, this); i >= 0; i = os.nextField(i, this)) {
                switch (i) {
                case 0:
                    // Every put call passes the field value together with the default instance's
                    // value for the same field and the field position.
                    os.putString(nobj.label, i, defaultInstance.label, this);
                    continue;
                case 1:
                    os.putString(nobj.opened, i, defaultInstance.opened, this);
                    continue;
                case 2:
                    os.putString(nobj.closed, i, defaultInstance.closed, this);
                    continue;
                case 3:
                    os.putString(nobj.target, i, defaultInstance.target, this);
                    continue;
                case 4:
                    // Booleans are compared and written through putBool with the default's value,
                    // which for canAddSibling and canRemove is true after init.
                    os.putBool(nobj.draggable, i, defaultInstance.draggable, this);
                    continue;
                case 5:
                    os.putBool(nobj.dragToDesktop, i, defaultInstance.dragToDesktop, this);
                    continue;
                case 6:
                    os.putBool(nobj.dropTarget, i, defaultInstance.dropTarget, this);
                    continue;
                case 7:
                    os.putString(nobj.menuProvider, i, defaultInstance.menuProvider, this);
                    continue;
                case 8:
                    os.putString(nobj.childClass, i, defaultInstance.childClass, this);
                    continue;
                case 9:
                    os.putString(nobj.childClassName, i, defaultInstance.childClassName, this);
                    continue;
                case 10:
                    os.putString(nobj.baseName, i, defaultInstance.baseName, this);
                    continue;
                case 11:
                    os.putString(nobj.childClassReader, i, defaultInstance.childClassReader, this);
                    continue;
                case 12:
                    os.putBool(nobj.useDefaultMenu, i, defaultInstance.useDefaultMenu, this);
                    continue;
                case 13:
                    os.putBool(nobj.canAddSibling, i, defaultInstance.canAddSibling, this);
                    continue;
                case 14:
                    os.putBool(nobj.canDropAtLocation, i, defaultInstance.canDropAtLocation, this);
                    continue;
                case 15:
                    os.putBool(nobj.acceptSiblingDrop, i, defaultInstance.acceptSiblingDrop, this);
                    continue;
                case 16:
                    os.putBool(nobj.canRemove, i, defaultInstance.canRemove, this);
                    continue;
                case 17:
                    os.putString(nobj.dropHandlerName, i, defaultInstance.dropHandlerName, this);
                    continue;
                case 18:
                    // Position 18 writes the base-class part through the stream rather than a
                    // single value.
                    os.writeBaseClasses(obj, this);
                    continue;
                default:
                    // Only negative positions get here; the writer reports them and stops with
                    // false.
                    if (i < 0 || i > 18) {
                        os.error("Writer for NodeAttributes: illegal field number:" + i);
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean isDefault(Base obj) {
            NodeAttributes nobj = (NodeAttributes) obj;
            // For each String, identical references, including both null, count as unchanged. If
            // only one side is null the object is not default. Otherwise equals decides; for
            // example, label "A" against a null default returns false.
            if (nobj.label != defaultInstance.label) {
                if (nobj.label == null) {
                    return false;
                }
                if (defaultInstance.label == null) {
                    return false;
                }
                if (!nobj.label.equals(defaultInstance.label)) {
                    return false;
                }
            }
            if (nobj.opened != defaultInstance.opened) {
                if (nobj.opened == null) {
                    return false;
                }
                if (defaultInstance.opened == null) {
                    return false;
                }
                if (!nobj.opened.equals(defaultInstance.opened)) {
                    return false;
                }
            }
            if (nobj.closed != defaultInstance.closed) {
                if (nobj.closed == null) {
                    return false;
                }
                if (defaultInstance.closed == null) {
                    return false;
                }
                if (!nobj.closed.equals(defaultInstance.closed)) {
                    return false;
                }
            }
            if (nobj.target != defaultInstance.target) {
                if (nobj.target == null) {
                    return false;
                }
                if (defaultInstance.target == null) {
                    return false;
                }
                if (!nobj.target.equals(defaultInstance.target)) {
                    return false;
                }
            }
            // Booleans need no null handling and are compared directly with the default instance.
            if (nobj.draggable != defaultInstance.draggable) {
                return false;
            }
            if (nobj.dragToDesktop != defaultInstance.dragToDesktop) {
                return false;
            }
            if (nobj.dropTarget != defaultInstance.dropTarget) {
                return false;
            }
            if (nobj.menuProvider != defaultInstance.menuProvider) {
                if (nobj.menuProvider == null) {
                    return false;
                }
                if (defaultInstance.menuProvider == null) {
                    return false;
                }
                if (!nobj.menuProvider.equals(defaultInstance.menuProvider)) {
                    return false;
                }
            }
            if (nobj.childClass != defaultInstance.childClass) {
                if (nobj.childClass == null) {
                    return false;
                }
                if (defaultInstance.childClass == null) {
                    return false;
                }
                if (!nobj.childClass.equals(defaultInstance.childClass)) {
                    return false;
                }
            }
            if (nobj.childClassName != defaultInstance.childClassName) {
                if (nobj.childClassName == null) {
                    return false;
                }
                if (defaultInstance.childClassName == null) {
                    return false;
                }
                if (!nobj.childClassName.equals(defaultInstance.childClassName)) {
                    return false;
                }
            }
            if (nobj.baseName != defaultInstance.baseName) {
                if (nobj.baseName == null) {
                    return false;
                }
                if (defaultInstance.baseName == null) {
                    return false;
                }
                if (!nobj.baseName.equals(defaultInstance.baseName)) {
                    return false;
                }
            }
            if (nobj.childClassReader != defaultInstance.childClassReader) {
                if (nobj.childClassReader == null) {
                    return false;
                }
                if (defaultInstance.childClassReader == null) {
                    return false;
                }
                if (!nobj.childClassReader.equals(defaultInstance.childClassReader)) {
                    return false;
                }
            }
            if (nobj.useDefaultMenu != defaultInstance.useDefaultMenu) {
                return false;
            }
            // An object with canAddSibling false is not default, since the default instance holds
            // true once initDefaults has run.
            if (nobj.canAddSibling != defaultInstance.canAddSibling) {
                return false;
            }
            if (nobj.canDropAtLocation != defaultInstance.canDropAtLocation) {
                return false;
            }
            if (nobj.acceptSiblingDrop != defaultInstance.acceptSiblingDrop) {
                return false;
            }
            if (nobj.canRemove != defaultInstance.canRemove) {
                return false;
            }
            // The last own field is checked the same way as the other Strings before the base
            // classes are consulted.
            if (nobj.dropHandlerName != defaultInstance.dropHandlerName) {
                if (nobj.dropHandlerName == null) {
                    return false;
                }
                if (defaultInstance.dropHandlerName == null) {
                    return false;
                }
                if (!nobj.dropHandlerName.equals(defaultInstance.dropHandlerName)) {
                    return false;
                }
            }
            // Only a single base streamer is consulted; with none or several, the result rests on
            // the own fields alone.
            return baseclasses != null && baseclasses.length == 1 ? baseclasses[0].isDefault(obj) : true;
        }

        @Override
        public void findNonApib(OutStream os, Base arg) {
            NodeAttributes nobj = (NodeAttributes) arg;
            // Forwards only to a single base streamer; none of this class's own fields are passed
            // to the stream.
            if (baseclasses != null && baseclasses.length == 1) {
                baseclasses[0].findNonApib(os, arg);
            }
        }
        /**
         * Guards setup() so the default instance is built once per streamer.
         */
        private boolean setupDone = false;
    }
}
