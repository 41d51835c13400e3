package aos.gui;

import aos.apib.Base;
import aos.apib.BaseList;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamable record with three fields: label, tag and list. Field number 3 stands for the
 * base-class record.
 */
public class TaggedList implements Base, Serializable {
   public static final __SS streamer = new __SS();

   public StreamerSupport getStreamer() {
      return streamer;
   }

   public String label;
   public String tag;
   // type of list specified by tag above
   public BaseList list;


   /**
    * setup() must run first so the streamer's default instance and base classes exist before
    * hashing.
    */
   public int hashCode() {
      streamer.setup();
      return Util.hashCode(this);
   }

   public boolean equals(Object o) {
      if (!(o instanceof Base)) {
         return false;
      }
      return Util.equals(this, (Base)o);
   }

   /**
    * Only the label goes into the string form.
    */
   public String toString() {
      String ret = "";
      String thisIndent = "";
      ret += thisIndent;
      ret += TaggedList.streamer.stringify_value(label, this, ":label");
      ret += thisIndent;
      return ret;
   }

   public TaggedList() {
      TaggedList.streamer.setup();
      getStreamer();
      // While streamer records are still loading, the list stays null; init() fills it in later on
      // the default instance.
      if (!StreamerSupport.initialized) {
         //This is a placeholder streamer records are loaded...
         //Use init() method to load members and base classes
         return;
      }
      initList();
   }

   /**
    * Must be called after construction and before the object may be used.
    * Sets the default values to default values specified in dbgen rec.
    * (or "zero" values if none specified).
    */
   void initList() {
      list = new BaseList();
   }


   /**
    * Every per-field array here is indexed by field number 0 to 2 and must stay in the same order
    * as the switch cases in readField and write.
    */
   static class __SS extends StreamerSupport {
      TaggedList default_inst = null;

      public Base getDefaultInstance() {
         return default_inst;
      }

      private String[] fieldNames = 
      {
         ":label",   // A label for the list
   ":tag",   // A tag representing what the list can contain
   ":list",   // The actual list
   };
      private String[] displayNames = 
      {
         ":label",   // A label for the list
   ":tag",   // A tag representing what the list can contain
   ":list",   // The actual list
   };
      private boolean[] fieldTransient =
      {
         false,   // A label for the list
   false,   // A tag representing what the list can contain
   false,   // The actual list
   };
      private boolean[] fieldStatic =
      {
         false,   // A label for the list
   false,   // A tag representing what the list can contain
   false,   // The actual list
   };
      private boolean[] fieldHidden =
      {
         false,   // A label for the list
   false,   // A tag representing what the list can contain
   false,   // The actual list
   };
      private int[] fieldTypes = 
      {
         8, // A label for the list
   8, // A tag representing what the list can contain
   10, // The actual list
   };
      private EnumInfo[] enumInfos = 
      {
         null, // A label for the list
   null, // A tag representing what the list can contain
   null, // The actual list
   };
      private String[] fieldComments = 
      {
         "A label for the list", // A label for the list
   "A tag representing what the list can contain", // A tag representing what the list can contain
   "The actual list", // The actual list
   };
      private StreamerSupport[][] allowed = 
      {
         null, // A label for the list
   null, // A tag representing what the list can contain
   null, // The actual list
   };
      private String[] subtypes = 
      {
         null, // A label for the list
   null, // A tag representing what the list can contain
   null, // The actual list
   };

      public __SS() {
         super();
         __type = "TaggedList";
         __icon = null;
         __comment = null;
         __field_names = fieldNames;
         __display_names = displayNames;
         __field_types = fieldTypes;
         __field_static = fieldStatic;
         __field_hidden = fieldHidden;
         __field_transient = fieldTransient;
         __field_subtypes = subtypes;
         __field_comments = fieldComments;
         __enuminfos = enumInfos;
         __allowed = allowed;
         register(__type, this);
      }


      private boolean setupDone = false;

      /**
       * Runs only once. Creating a real instance is the only reliable way to learn the streamed
       * type and base streamer, because baseclasses may be null legitimately.
       */
      protected void setup() {
         if (setupDone) {
            return;
         }
         setupDone = true;
         /*
          * Need to instantiate an example of ourselves so we can set the
          * baseclasses field properly. Just checking to see if baseclasses
          * is initialized isn't good enough - its value could be null when
          * it ought to be something else.
          */
         default_inst = (TaggedList)newInstance();
         setStreamedType(default_inst.getClass());
         baseclasses = findBaseStreamer(default_inst.getClass());
      }

      protected void init() {
         setup();
         default_inst.initList();
      }

      // Return true if this class doesn't actually represent
      // the type it says it is - e.g., it's a dummy
      public boolean isDummy() {
         return false;
      }

      // Instantiate a new instance of the class.
      // The streamer support class decides (or, if a dummy class, decides
      // to refuse) what type of class to actually instantiate.
      public Base new_instance() {
         TaggedList ret = new TaggedList();
         return ret;
      }

      // Instantiate a new array of our from, sized as requested
      public Base[] new_array(int size) {
         return new TaggedList[size];
      }

      // Read the class from the given stream.
      public boolean read(InStream stream, Base object) {
         int fieldno = -1;
         fieldno = stream.nextField(fieldno, this);
         while (fieldno >= 0) {
            if (!readField(stream, object, fieldno)) { 
               return false;
            }
            fieldno = stream.nextField(fieldno, this);
         }
         return true;
      }

      // Read the field given from the stream given. Return false if error.
      // If your file starts sprouting errors and asserts, there's a pretty
      // good chance you forgot to code for a newly added field number.
      public boolean readField(InStream stream, Base object, int fieldno) {
         // NOTE: This is fine for skipping unwanted fields. It is painful for finding
         // files that don't conform to the spec. Just add a test here if necc.
         if (fieldno > __field_names.length) {
            StreamerSupport st = getBaseClassStreamer();
            return st.readField(stream, object, fieldno - __field_names.length - 1);
         }
         TaggedList inst = (TaggedList)object;
         switch (fieldno) {
            case 0: { //is type String
               inst.label = stream.getString(false);
               break;
            }
            case 1: { //is type String
               inst.tag = stream.getString(false);
               break;
            }
            case 2: { //is type BaseList
               inst.list = (BaseList)stream.getAggregate(
                  inst.list, __allowed[2]);
               break;
            }
            case 3:
               // read base classes:
               stream.readBaseClasses(object, this, 0);
               break;
            default:
               /*
                * This should never be reached. Should be checking for -1 and
                * < __field_names.length everywhere applicable.
                */
               if (fieldno < 0 || fieldno > 3) {
                  stream.error("Reader for TaggedList: "
                       + "illegal field number:" + fieldno);
                  return false;
               }
         }
         return true;
      }

      /**
       * putString and putAggregate get the default instance's value, so they can compare against
       * it.
       */
      public boolean write(OutStream stream, Base object) {
         TaggedList inst = (TaggedList)object;
         int fieldno = -1;
         while ((fieldno = stream.nextField(fieldno, this)) >= 0) {
            switch (fieldno) {
               case 0:
                  stream.putString(inst.label, fieldno, default_inst.label,
                                   this);
                  break;
               case 1:
                  stream.putString(inst.tag, fieldno, default_inst.tag,
                                   this);
                  break;
               case 2:
                  stream.putAggregate(inst.list, fieldno, default_inst.list,
                                      this);
                  break;
               case 3:
                  // write base class records:
                  stream.writeBaseClasses(object, this);
                  break;
               default:
                  /*
                   * Should never get here. Should be checking for -1 and
                   * < __field_names.length applicable.
                   */
                  if (fieldno < 0 || fieldno > 3) {
                     stream.error("Writer for TaggedList: " +
                          "illegal field number:" + fieldno);
                     return false;
                  }
            }
         }
         return true;
      }

      // See if it isn't anything but the default instance
      public boolean isDefault(Base object) {
         TaggedList inst = (TaggedList)object;
         if (inst.label != default_inst.label) {
            if (inst.label == null) {
               return false;
            }
            if (default_inst.label == null) {
               return false;
            }
            if (!inst.label.equals(default_inst.label)) {
               return false;
            }
         }
         if (inst.tag != default_inst.tag) {
            if (inst.tag == null) {
               return false;
            }
            if (default_inst.tag == null) {
               return false;
            }
            if (!inst.tag.equals(default_inst.tag)) {
               return false;
            }
         }
         if (inst.list != default_inst.list) {
            if (inst.list == null) {
               return false;
            }
            if (default_inst.list == null) {
               return false;
            }
            if (inst.list.getSize() != 0) {
               return false;
            }
            if (default_inst.list.getSize() != 0) {
               return false;
            }
         }
         if (baseclasses != null && baseclasses.length == 1) {
            return baseclasses[0].isDefault(object);
         }
         return true;
      }

      // Find any non-dbjava objects in the aggregates, and write
      // them to the list of non-dbjava objects to write to disk
      public void findNonApib(OutStream stream, Base object) {
         TaggedList inst = (TaggedList)object;
         checkNonApibAgg(stream, inst.list);
         if (baseclasses != null && baseclasses.length == 1) {
            baseclasses[0].findNonApib(stream, object);
         }
      }
   }
}
