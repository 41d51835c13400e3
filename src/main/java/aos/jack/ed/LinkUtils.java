package aos.jack.ed;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.ListChanged;
import aos.gui.CanBeReadOnly;
import aos.jack.dicts.BAPI_Filename;
import aos.util.PlatformPropertyResources;
import aos.util.PropertyResources;
import aos.util.StringUtils;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides information about how two BAPI_Filename objects can be linked
 */
public class LinkUtils {
   /**
    * Datastructure for containing information about the choices
    */
   public static class ChoiceInfo {
      public String label;
      public String field;
      public String refType;
         /**
          * If non-null, the refName to be used when assigning label.
          */
      public String refName;
         /**
          * If true, then a name should be generated for a new reference.
          * To me, saying "hasName" seems backwards, but it works for this
          * particular binary choice
          */
      protected boolean hasName;
      protected boolean teamModeOnly;

      public ChoiceInfo() {
      }

      /**
       * Choices built this way ask for a generated name and are never team-mode only.
       */
      public ChoiceInfo(String label,String field,
             String refType,String refName) {

         this.label   = label;    this.field = field;
         this.refType = refType;
         this.refName = refName;
         this.hasName = true;
         this.teamModeOnly = false;
      }
   }

   /**
    * Information about a particular type of "to" object.
    */
   protected static class ToInfo {
      /** the choices that exist */
      public ChoiceInfo[] choices;
      /** String names of fields that appears */
      public String[] fields;
      /**
       * If true, then the link will be "opaque"; otherwise, the link
       * will be transparent, as normal.
       */
      public boolean isOpaque;
      /**
       * If true, then the type in the resource file specifies
       * the "to" object, and the "from" object as normal.  However,
       * the "from" and "to" aggregate objects should be switched.
       */
      public boolean isReversed;
      public Hashtable attrs;
      public Hashtable dropHandlerName;
   }

   public static PropertyResources i18nResources = new PropertyResources(
      "aos/jack/ed/resources/LinkUtils-i18n");

      public static PlatformPropertyResources resources =
             new PlatformPropertyResources(
      "aos/jack/ed/resources/LinkUtils");

   protected static Hashtable     typeMap;
   public static String indirectLinksFormatter =
      i18nResources.getStringProperty("indirectLinks.formatter");

   static {
      // The link table is built once, when the class loads, from keys of the form
      // "from.<type>.to.<toType>.<suffix>"; each "|"-separated list is walked in order, so choice
      // order in the resources is the order callers see.
      String[] types = StringUtils.splitString(
          resources.getStringProperty("types"),
          "|");
      typeMap = new Hashtable();

      for (int i=0;i<types.length;i++) {
         String[] toTypes = StringUtils.splitString(
           resources.getStringProperty("from."+types[i]+".to"),
           "|");
         Hashtable inner  = new Hashtable();
         for (int j=0;j<toTypes.length;j++) {
            String[] choices = StringUtils.splitString(
               resources.getStringProperty("from."+types[i]+".to."+
                                           toTypes[j]+".choices"),
                  "|");
            ToInfo toInfo = new ToInfo();
            toInfo.fields = StringUtils.splitString(
               resources.getStringProperty("from."+types[i]+".to."+
                                           toTypes[j]+".fields"),"|");
            toInfo.isOpaque = resources.getBooleanProperty(
               "from."+types[i]+".to."+toTypes[j]+".isOpaque",false);
            toInfo.isReversed = resources.getBooleanProperty(
               "from."+types[i]+".to."+toTypes[j]+".isReversed",false);
            toInfo.attrs = new Hashtable();
            for (int k=0;k<toInfo.fields.length;k++) {
               String attr = resources.getStringProperty(
                  "from."+types[i]+".to."+toTypes[j]+"."+toInfo.fields[k]+
                     ".attrs",null);
               if (attr != null) {
                  toInfo.attrs.put(toInfo.fields[k],attr);
               }
            }
            toInfo.dropHandlerName = new Hashtable();
            for (int k=0;k<toInfo.fields.length;k++) {
               String dropName = resources.getStringProperty(
                  "from."+types[i]+".to."+toTypes[j]+"."+toInfo.fields[k]+
                     ".dropHandlerName",null);
               if (dropName != null) {
                  toInfo.dropHandlerName.put(toInfo.fields[k],dropName);
               }
            }
            toInfo.choices = new ChoiceInfo[choices.length];

            for (int k=0;k<choices.length;k++) {
               ChoiceInfo choice = new ChoiceInfo();

               choice.label = i18nResources.getStringProperty(
                  "from."+types[i]+".to."+toTypes[j]+".choice."+
                     choices[k]+".label");
               choice.field = resources.getStringProperty(
                  "from."+types[i]+".to."+toTypes[j]+".choice."+choices[k]+
                  ".field");
               choice.refType = resources.getStringProperty(
                  "from."+types[i]+".to."+toTypes[j]+".choice."+
                     choices[k]+".refType");
               choice.hasName = resources.getBooleanProperty(
                  "from."+types[i]+".to."+toTypes[j]+".choice."+
                     choices[k]+".hasName",true);
               choice.teamModeOnly = resources.getBooleanProperty(
                  "from."+types[i]+".to."+toTypes[j]+".choice."+
                     choices[k]+".teamModeOnly",false);

               toInfo.choices[k] = choice;
            }
            inner.put(toTypes[j],toInfo);
         }
         typeMap.put(types[i],inner);
      }
   }

   private LinkUtils() {
   }

   protected static ToInfo findToInfo(BAPI_Filename  from,
                                      BAPI_Filename  to) {
      if ((from == null) || (to == null)) {
         return null;
      }

      // Only the part after the last '.' of the type is used as the key, so "a.b.Agent" and
      // "Agent" both look up "Agent"; a type with no '.' is used whole, since lastIndexOf gives -1
      // and the substring starts at 0.
      String fromType = from.type.substring(
         from.type.lastIndexOf(".")+1);
      String toType   = to.type.substring(
         to.type.lastIndexOf(".")+1);

      Hashtable inner  = (Hashtable) typeMap.get(fromType);

      if (inner == null) {
         return null;
      }
      ToInfo toInfo = (ToInfo) inner.get(toType);

      if (toInfo == null) {
         return null;
      }
      return toInfo;
   }

   public static boolean isReversed(BAPI_Filename  from,
                                   BAPI_Filename  to) {
      ToInfo  toInfo = findToInfo(from,to);

      if ((toInfo != null) && (toInfo.isReversed)) {
         return true;
      }
      return false;
   }


   /**
    * Tests whether a link can exist between the first and second
    * parameter filename objects.
    *
    * Basically, this accessor queries when a
    * NOT(LinkUtils.findToInfo(..) == null)
    * would be true.
    */
   public static boolean hasLink(BAPI_Filename  from,
                                 BAPI_Filename  to) {
      if (findToInfo(from,to) != null) {
         return true;
      }
      return false;
   }

   /**
    * Returns a list of ChoiceInfo objects, representing the possible
    * link types between the two argument files
    */
   public static ChoiceInfo[] getChoices(BAPI_Filename from,
                                         BAPI_Filename to) {
      ToInfo  toInfo = findToInfo(from,to);

      if (toInfo == null) {
         return null;
      }
      return toInfo.choices;
   }

   /**
    * If a link can be created between the first two parameters,
    * getRefTypes() will return the list of possible refTypes to use,
    * according to the resource definitions.
    * If the link is not valid, null is returned.
    */
   public static String[] getRefTypes(BAPI_Filename  from,
                                      BAPI_Filename  to,String field) {
      ChoiceInfo[] choices = getChoices(from,to,field);
      Vector        refTypes = new Vector();
      String[]      result;

      if (choices == null) {
         return null;
      }
      // One entry per matching choice, so refTypes can repeat.
      result = new String[choices.length];
      for (int i=0;i<choices.length;i++) {
         result[i] = choices[i].refType;
      }
      return result;
   }

   public static ChoiceInfo[] getChoices(BAPI_Filename  from,
                                         BAPI_Filename  to,String field) {
      return getChoices(from,to,field, true);
   }

   /**
    * Returns the choices for the given field (all fields if null),
    * leaving out team-mode-only choices unless useAllChoices is set.
    * Returns null if there are none.
    */
   public static ChoiceInfo[] getChoices(BAPI_Filename  from,
                                         BAPI_Filename  to,String field,
                                         boolean useAllChoices) {
      // Choices are filtered by field (all fields when null), and team-mode-only ones are left out
      // unless useAllChoices is set; an empty result is returned as null rather than an empty
      // array.
      ChoiceInfo[] choices = getChoices(from,to);
      Vector        result = new Vector();

      if (choices == null) {
         return null;
      }
      for (int i=0;i<choices.length;i++) {
         if ((field == null) ||
             (choices[i].field.equals(field))) {
            // only add if all choices are wanted or this isn't team-mode-only
            if (useAllChoices || !choices[i].teamModeOnly) {
               result.add(choices[i]);
            }
         }
      }
      ChoiceInfo[] returnInfo = null;
      int size = result.size();
      if (size != 0) {
         returnInfo = new ChoiceInfo[size];
         for (int i=0;i<size;i++) {
            returnInfo[i] = (ChoiceInfo) result.get(i);
         }
      }
      return returnInfo;
   }

   /**
    * Returns an array of fieldnames (within Filename) which represent
    * possible link types between the two argument filenames
    */
   public static String[] getFields(BAPI_Filename from,
                                    BAPI_Filename to) {
      ChoiceInfo[] choices = getChoices(from,to);
      Vector        result = new Vector();

      if (choices == null) {
         return null;
      }
      // Each field is listed once, in the order it first appears among the choices.
      for (int i=0;i<choices.length;i++) {
         if (!result.contains(choices[i].field)) {
            result.add(choices[i].field);
         }
      }

      String[] fields = null;
      int size = result.size();
      if (size != 0) {
         fields = new String[size];
         for (int i=0;i<size;i++) {
            fields[i] = (String) result.get(i);
         }
      }
      return fields;
   }

   /**
    * Create a link between two files, using the first choice
    * defined for them.
    * <p>
    * Returns the label of the choice used, or null if no link was created.
    */
   public static String createLink(ProjectInfo  data,
                                   BAPI_Filename  from,BAPI_Filename to) {
      return createLink(data,from,to,null);
   }

   /**
    * Create a link between two files, using the given choice (or the
    * first choice defined for them if null).
    * <p>
    * Returns the label of the choice used, or null if no link was created.
    */
   public static String createLink(ProjectInfo  data,
                                   BAPI_Filename  from,BAPI_Filename to,
                                   ChoiceInfo  choiceUsed) {

      ToInfo             toInfo = findToInfo(from,to);

      if (toInfo == null) {
         return null;
      }
      // Reversed entries are looked up with the original order but then built the other way round,
      // so the read-only check and the field lookup below apply to the swapped "from".
      if (toInfo.isReversed) {
         BAPI_Filename temp;

         temp = from; from = to; to = temp;
      }

         // Check the READ-ONLY property of this type & exit if it is.
      if ((from instanceof CanBeReadOnly) &&
          ((CanBeReadOnly) from).isReadOnly()) {
         EditorUtils.warnLocked(EditorUtils.displayName(from));
         return null;
      }

      // With no choice given, the first configured choice is copied; its refName stays null and
      // hasName keeps the Java default of false, so a defaulted link is never given a generated
      // name.
      if (choiceUsed == null) {
         choiceUsed = new ChoiceInfo();

         choiceUsed.refType = toInfo.choices[0].refType;
         choiceUsed.field   = toInfo.choices[0].field;
         choiceUsed.label   = toInfo.choices[0].label;
      }
      String field       = choiceUsed.field;

      boolean alwaysUseOnly = false;

      // special-handling:  If we're using a Handler/EventHandler, we
      // will want to substitute the generic FileRef with a more
      // specific reference type, to correspond with the semantics that
      // the reference provides us.

      boolean needStdRef = true;

      // Handler or RoleHandler linked to an Event through a reversed entry, and RoleHandler linked
      // to a Role through "applicable_role", reuse the reference the handler already holds instead
      // of appending a new FileRef to a list; this test must stay in step with the matching tests
      // in removeLink and findRef.
      if ((! alwaysUseOnly) &&
          ((((from instanceof EditablePlan) || (from instanceof TeamPlan)) &&
            (to instanceof Event) && toInfo.isReversed) ||
           ((from instanceof TeamPlan) && (to instanceof Role) &&
            (field != null) && field.equals("applicable_role")))) {
         needStdRef = false;
      }

      FileRef ref = null;

      if (! needStdRef) {
         if (from instanceof EditablePlan) {
            ref = (FileRef) ((EditablePlan) from).handled_event;
         }
         else if (from instanceof TeamPlan) {
            if (to instanceof Event) {
               ref = (FileRef) ((TeamPlan) from).handled_event;
            }
            else if (to instanceof Role) {
               ref = (FileRef) ((TeamPlan) from).applicable_role;
            }
         }
      }
      else {
         ref = new FileRef();
      }

      if (! needStdRef) {
         // The reused reference is reset before being pointed at the new target.
         ref.reset();
      }                 // set the drop handler
      String dropHandlerName = (String) toInfo.dropHandlerName.get(field);

      if (dropHandlerName != null) {
         ref.setDropHandlerName(dropHandlerName);
      }

      ref.setData(data);

      if (toInfo.isOpaque) {
         ref.isOpaque = true;
      }
      if (choiceUsed.refName != null) {
         ref.setRefNameQuietly(choiceUsed.refName);
      }
         // This is here to indicate that we should consider NOT creating
         // a name for this link.
      if (! choiceUsed.hasName) {
         ref.hasName = false;
      }

      ref.refType = choiceUsed.refType;


      String attrs = (String) toInfo.attrs.get(field);

      if (attrs != null) {
         ref.attrs = attrs;
      }
      // When the target is itself a reference, the new ref is handed to that reference's owner
      // rather than given a direct target, and the unique-name step below is skipped.
      if (LinkManager.isReference(to)) {
         ((ReferenceHolder) LinkManager.getReferenceOwner(to)).
               addReference(ref);
      }
      else {
         ref.copyFrom(to);
      }

      Base        base = null;
      Object      obj  = null;

      if (! needStdRef) {

         // the handler's own event or role reference is reused
         ref.allowsReplace = true; // Reference with this refName
                                   // will be replaced automatically
         ref.setRefNameQuietly(ref.baseName);
      }
      else {
         base = EditorUtils.findLoadedFileObject(from);
         if (base == null) {
            return null;
         }

         try {
            // The field named by the choice is read by reflection as a public member of the base
            // object and must hold an Aggregate; any failure, including a missing field, ends the
            // call with null.
            obj  = (Aggregate) base.getClass().getField(field).get(base);
         }
         catch(Exception e) {
            System.err.println("Field "+field+
                               " not available in class "+
                               base.getClass().getName());
            return null;
         }

         if (! LinkManager.isReference(to)) {
         // now uniqueify
            if (ref.hasName) {
               // A name is kept only when the ref has a base name, and it is then made unique
               // within the target list.
               ref.hasName = (ref.baseName != null);

               if (ref.hasName) {
                  ref.setRefNameQuietly(
                     EditorUtils.uniqueRefName((Aggregate) obj,ref.baseName));
               }
            }
         }
         ((Aggregate) obj).addLast(ref);
      }

      // The first argument of ListChanged is passed as 4 without a named constant here.
      ref.setModified(true,
                      new ListChanged(4,0,ref));

      return choiceUsed.label;
   }


   /**
    * Remove the link that exists between the two objects.
    * Returns false if no such link is found.
    */
   public static boolean removeLink(BAPI_Filename    from,
                                    BAPI_Filename    to) {
      return removeLink(from,to,null);
   }
   public static boolean removeLink(BAPI_Filename    from,
                                    BAPI_Filename    to,
                                    String           refType,String refName) {
      return removeLink(from,to,new ChoiceInfo(null,null,refType,refName));
   }
   public static boolean removeLink(BAPI_Filename    from,
                                    BAPI_Filename    to,
                                    ChoiceInfo       choiceInfo) {

      ToInfo  toInfo = findToInfo(from,to);

      if (toInfo == null) {
         return false;
      }
      Object[] objs = findRef(from,to,choiceInfo);

      if (objs == null) {
         return false;
      }
      FileRef  ref    = (FileRef) objs[0];
      Aggregate parent = (Aggregate) objs[1];

         // the two special cases:  Event->Handler
         // and Role->RoleHandler (applicable_role only)

      if (    (
    ((to instanceof EditablePlan) || (to instanceof TeamPlan)) &&
            (from instanceof Event) &&
            toInfo.isReversed) ||
             ((from instanceof TeamPlan) &&
              (to instanceof Role) && ((parent == null) ||
              ((choiceInfo != null) &&
              (choiceInfo.field != null) &&
              choiceInfo.field.equals("applicable_role"))))) {
         ref.reset();
         ref.setModified(true);
         return true;
      }

      // A null parent means no list holds the ref, so nothing is removed.
      if (parent != null) {
         parent.rm(ref);
         return true;
      }
      return false;
   }

   public static Object[] findRef(BAPI_Filename    from,BAPI_Filename to,
                                  LinkUtils.ChoiceInfo choice) {

      ToInfo        toInfo = findToInfo(from,to);
      Base          base   = null;
      Object        obj    = null;
      Aggregate     agg    = null;
      Enumeration   elements = null;

      if (toInfo == null) {
         return null;
      }
      // Swapped the same way as in createLink, so the search starts from the object that owns the
      // reference lists.
      if (toInfo.isReversed) {
         BAPI_Filename temp;

         temp = from; from = to; to = temp;
      }
      // When the target is a reference, the caller's choice is changed in place to match its
      // refName; callers reusing the ChoiceInfo will see this.
      if ((choice != null) && LinkManager.isReference(to)) {
         if (to instanceof FileRef) {
            choice.refName = ((FileRef) to).refName;
         }
         else {
            choice.refName = to.name;
         }
      }
      String[] fields = toInfo.fields;
         // start with the first choice
      for (int i=0;i<fields.length;i++) {
         // A choice with a field limits the search to that field; otherwise every configured field
         // is tried in order and the first match wins.
         if ((choice != null) && (choice.field != null) &&
             (! choice.field.equals(fields[i]))) {
            continue;
         }
         // special cases:  Event->Handler (notice order), and
         // Role->RoleHandler
         // pass an Object[] {FileRef ref, null};

         if (((((from instanceof EditablePlan) || (from instanceof TeamPlan)) &&
             (to instanceof Event) && toInfo.isReversed) ||
             ((from instanceof TeamPlan) &&
              (to instanceof Role) && fields[i].equals("applicable_role")))) {
            FileRef ref = null;
            if (from instanceof EditablePlan) {
               ref  = (FileRef) ((EditablePlan) from).handled_event;
            }
            else if (from instanceof TeamPlan) {
               if (to instanceof Event) {
                  ref  = (FileRef) ((TeamPlan) from).handled_event;
               }
               else if (to instanceof Role) {
                  ref  = (FileRef) ((TeamPlan) from).applicable_role;
               }
            }
               // This is for the custom & generic FileRefs,
            if (ref != null) {      // and ConcreteFileRefs will be resolved.
               ref.refreshMissing();
            }
            if ((ref != null) &&
                RefUpdater.sameFile(ref,to) &&
                ((choice == null) ||
                 (((choice.refName == null) ||
                  (ref.getRefName().equals(choice.refName))) &&
                  ((choice.refType == null) ||
                   (ref.refType.equals(choice.refType)))))) {
               // A reused reference lacking a type on either side is treated as not found.
               if (ref.type != null && to != null && to.type != null) {
                  if (! ref.type.equals(to.type)) {
                     System.err.println(
                        "WARNING: Reference from "+from.name+
                      " to "+to.name+" appears to have an incorrect type of "+
                           ref.type+" instead of "+to.type+".");
                  }
               }
               else {
                  return null;
               }
               return new Object[] {ref,null};
            }
         }
         else {
            // The from object is replaced by its resolved file, and stays replaced for later
            // fields in the loop.
            from = LinkManager.resolveFile(null,from);
            base = EditorUtils.findLoadedFileObject(from);
            obj  = null;

            if (base == null) {
               return null;
            }
            try {
               obj  = (Aggregate) base.getClass().getField(fields[i]).get(base);
            }
            catch(Exception e) {
               System.err.println("Field "+fields[i]+
                                  " not available in class "+
                                  base.getClass().getName());
               return null;
            }
            // The standard case is where next entry is a list
            agg  = (Aggregate) obj;

            // Now find the link
            for (elements = agg.elements();elements.hasMoreElements();) {
               FileRef ref = (FileRef) elements.nextElement();
                  // This is for the custom & generic FileRefs,
               if (ref != null) {      // and ConcreteFileRefs will be resolved.
                  ref.refreshMissing();
               }
               // final checks:  reftype and refName
               for (int j=0;j<toInfo.choices.length;j++) {
                  if (! toInfo.choices[j].refType.equals(ref.refType)) {
                     continue;
                  }
                  if (RefUpdater.sameFile(ref,to) &&
                      ((choice == null) ||
                       (((choice.refName == null) ||
                         (ref.getRefName().equals(choice.refName))) &&
                        ((choice.refType == null) ||
                         (ref.refType.equals(choice.refType)))))) {
                     if (! ref.type.equals(to.type)) {
                        System.err.println(
                           "WARNING: Reference from "+from.name+
                         " to "+to.name+" appears to have an incorrect type of "+
                              ref.type+" instead of "+to.type+".");
                     }
                     // The result is always a two-element array: the ref and the list holding it,
                     // or null as the list for a reused handler reference.
                     return new Object[] {ref,agg};
                  }
               }
            }
         }
      }
      return null;
   }

   /**
    * Change the label, and if given the refName and refType, of the
    * link between the two objects.  Returns false if no such link is found.
    */
   public static boolean setLinkLabel(BAPI_Filename    from,BAPI_Filename to,
                                      LinkUtils.ChoiceInfo choice,
                                      LinkUtils.ChoiceInfo newChoice) {
      ToInfo        toInfo = findToInfo(from,to);

      if (toInfo == null) {
         return false;
      }
      Object[] ref = findRef(from,to,choice);

      if (ref == null) {
         return false;
      }
      ((FileRef) ref[0]).label   = newChoice.label;

      if (newChoice.refName != null) {
         ((FileRef) ref[0]).setRefNameQuietly(newChoice.refName);
      }

      if (newChoice.refType != null) {
         ((FileRef) ref[0]).refType = newChoice.refType;
      }
      ((FileRef) ref[0]).setModified(true);
      return true;
   }

   public static ChoiceInfo findChoice(ChoiceInfo[] choiceArr,String refType) {
      return findChoice(choiceArr,refType,null);
   }

   public static ChoiceInfo findChoice(ChoiceInfo[] choiceArr,String refType,
                                       String field) {
      if ((choiceArr == null) || (choiceArr.length == 0)) {
         return null;
      }
      // Falls back to the first choice when none matches, so a non-empty array never yields null;
      // when several match, the last one wins.
      ChoiceInfo res = choiceArr[0];

      for (int i=0;i<choiceArr.length;i++) {
         if (choiceArr[i].refType.equals(refType) &&
             ((field == null) || (choiceArr[i].field.equals(field)))) {
            res = choiceArr[i];
         }
      }
      return res;
   }

   /**
    * Format the label of the matching choice in "indirect link
    * format".  If no link can exist between the two files, null is
    * returned.
    */
   public static String formatLabel(BAPI_Filename from,BAPI_Filename to,
                                String refType, String field) {
      ToInfo        toInfo = findToInfo(from,to);

      if (toInfo == null) {
         return null;
      }
      ChoiceInfo choice = findChoice(toInfo.choices,refType,field);

      if (choice == null) {
         return null;
      }
      // The choice label fills argument {0} of the formatter pattern, e.g. a pattern "({0})" with
      // label "uses" gives "(uses)".
      Object[] formatArgs = new Object[] {choice.label};

      return MessageFormat.format(indirectLinksFormatter,formatArgs);
   }

   // Debug method to check that resources are set up properly
   public static void printChoices() {
      // Assumes an "Agent" to "Event" entry is configured; without one this throws a
      // NullPointerException.
      Hashtable inner     = (Hashtable) typeMap.get("Agent");
      ToInfo    toInfo    = (ToInfo) inner.get("Event");

      for (int i = 0;i<toInfo.choices.length;i++) {
         System.out.println("label = "+toInfo.choices[i].label);
         System.out.println("field = "+toInfo.choices[i].field);
         System.out.println("refType = "+toInfo.choices[i].refType);
      }
   }

   public static void main(String [] args) {
   }
}
