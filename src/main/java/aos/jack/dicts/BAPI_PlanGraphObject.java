/*
 * Describes a node on a plan-graph canvas: its links, position, size, id, type, subtype,
 * documentation and arguments. A nested streamer reads, writes and compares these fields one at a
 * time. The static streamer registers itself under the type name, and on the first setup call it
 * builds one shared default instance; every constructor calls setup before anything else. Reading
 * and writing loop over field indices that the stream supplies, and a switch handles each one. Its
 * case numbers match positions in the streamer's metadata arrays, and the index just past the last
 * field stands for base-class data.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import java.io.Serializable;

/** An object on a plan graph canvas */ 
public class BAPI_PlanGraphObject extends aos.util.BaseClass implements Base, Serializable { 

   /**
    * One streamer is shared by every instance. Its constructor runs when the class is initialised
    * and registers the type name, so the metadata is in place before any object is built.
    */
   public static final __SS streamer = new __SS();
   public StreamerSupport getStreamer() { return streamer; } 

   public BAPI_PlanGraphObject() {
	// setup runs first so that the default instance exists, and the result of getStreamer is
	// discarded. When StreamerSupport.initialized is false the constructor returns early, and
	// inLinks, outLinks and arguments stay null.
	streamer.setup(); getStreamer(); if (!StreamerSupport.initialized) return;
	initAggregates();
   }

   /** links coming to the object */
   public Aggregate inLinks;

   /** links coming out of the object */
   public Aggregate outLinks;

   /** The (x,y) position of the object */
   public BAPI_Point position;

   /** The dimensions of the object (not used currently) */
   public BAPI_Dimension size;

   /** The object unique id */
   public String id;

   /** The object type */
   public String type;

   /** The object sub-type */
   public String subtype;

   /** The object documentation */
   public String doc;

   /** The object arguments */
   public Aggregate arguments;
   /**
    * Gives each of the three aggregate fields its own empty aggregate from the streamer, while
    * position, size and the strings stay null. The constructor calls it, and init calls it on the
    * default instance.
    */
   void initAggregates() {
	inLinks = streamer.newAggregate();
	outLinks = streamer.newAggregate();
	arguments = streamer.newAggregate();
   }

   static class __SS extends StreamerSupport {
	/**
	 * Built once in setup. write passes its fields next to each value, and isDefault compares
	 * against it.
	 */
	BAPI_PlanGraphObject defaultInstance;
	public  Base  getDefaultInstance() { return defaultInstance; } 
	/**
	 * The arrays below run in parallel and are indexed by field number, which is also the case
	 * number in readField and write. Adding or moving a field means changing every array, both
	 * switches and the bound of 9 in their default branches.
	 */
	private String[]  fieldNames = new String[]{":inLinks", ":outLinks", ":position", ":size", ":id", ":type", ":subtype", ":doc", ":arguments"};
	private String displayNames[] = {":inLinks", ":outLinks", ":position", ":size", ":id", ":type", ":subtype", ":doc", ":arguments"};
	/**
	 * Java array initialisation leaves all nine flags false here and in the two arrays below.
	 */
	private boolean[] transientFlags = new boolean[9];
	private boolean[] staticFlags = new boolean[9];
	 private boolean[] hiddenFlags = new boolean[9];
	private int[] fieldTypes = new int[]{10, 10, 9, 9, 8, 8, 8, 11, 10};
	private EnumInfo[] enumInfos = new EnumInfo[]{null, null, null, null, null, null, null, null, null};
	private String[] fieldComments = {"links coming to the object", "links coming out of the object", "The (x,y) position of the object", "The dimensions of the object (not used currently)", "The object unique id", "The object type", "The object sub-type", "The object documentation", "The object arguments"};
	private StreamerSupport[][] allowed = {null, null, null, null, null, null, null, null, null, };
	
	/**
	 * Holds the element or object type name for each aggregate and object field, and null for the
	 * plain strings.
	 */
	private String[]  fieldSubtypes = new String[]{"BAPI_PlanGraphLink", "BAPI_PlanGraphLink", "BAPI_Point", "BAPI_Dimension", null, null, null, null, "BAPI_PlanGraphObjectArgument"};
	public __SS() {
		__type="BAPI_PlanGraphObject";
		__icon=null;
		__comment="An object on a plan graph canvas";
		__field_names=fieldNames;
		__display_names=displayNames;
		__field_types=fieldTypes;
		__field_static=staticFlags;
		__field_hidden=hiddenFlags;
		__field_transient=transientFlags;
		__field_subtypes=fieldSubtypes;
		__field_comments=fieldComments;
		__enuminfos=enumInfos;
		__allowed = allowed;
		register(__type, this);
	}

	/**
	 * The flag is set before newInstance runs, so if building the default instance re-enters setup
	 * through the constructor, the nested call returns at once instead of recursing.
	 */
	private boolean setupDone = false;
	protected void setup() {
	    if (setupDone) return;
	    setupDone = true;
	    defaultInstance = (BAPI_PlanGraphObject)newInstance();
	    setStreamedType(defaultInstance.getClass());
	    // The base-class branches of isDefault and findNonApib act only when baseclasses holds
	    // exactly one streamer.
	    baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
	}
	/**
	 * This always fills the default instance's aggregates, whatever StreamerSupport.initialized
	 * was when that instance was built.
	 */
	protected void init() {
		setup();
	    defaultInstance.initAggregates();
	}
	public boolean isDummy() { return false; }
	public Base new_instance() {return new BAPI_PlanGraphObject();}
	public Base[] new_array(int count) {return new BAPI_PlanGraphObject[count]; }
	
	   /**
	    * Starts at -1 and asks the stream for each next index. It stops at the first negative
	    * index, and it returns false as soon as one field fails to read.
	    */
	   public boolean read(InStream in, Base object) {
		int i = -1;
		while ((i = in.nextField(i, this)) >= 0) {
		    if (!readField(in, object, i)) return false;
		}
		return true;
	}
	
	
   /**
    * Indices above the field count are passed to the base-class streamer, shifted down by the
    * count plus one. With 9 fields, index 12 becomes base index 2, while index 9 is not above 9
    * and lands in case 9.
    */
   public boolean readField(InStream in, Base object, int i) {
	
		if (i > __field_names.length)
			return getBaseClassStreamer().readField(in, object, i-__field_names.length-1);
		BAPI_PlanGraphObject c = (BAPI_PlanGraphObject)object;
			switch(i) {

					case 0/* start field: 0  attr: ":inLinks"  */:
	    					// Passes the field's current aggregate and this field's allowed
	    					// streamers, which are all null here, and stores whatever aggregate
	    					// comes back.
	    					c.inLinks=in.getAggregate(c.inLinks, __allowed[0]);
					break;
				case 1/* start field: 1  attr: ":outLinks"  */:
	    					c.outLinks=in.getAggregate(c.outLinks, __allowed[1]);
					break;
				case 2/* start field: 2  attr: ":position"  */:
	    					// The cast requires the stream to yield a BAPI_Point; any other type
	    					// throws ClassCastException.
	    					c.position=(BAPI_Point)in.getObject(__allowed[2]);
					break;
				case 3/* start field: 3  attr: ":size"  */:
	    					c.size=(BAPI_Dimension)in.getObject(__allowed[3]);
					break;
				case 4/* start field: 4  attr: ":id"  */:
	    					c.id=in.getString(false);
					break;
				case 5/* start field: 5  attr: ":type"  */:
	    					c.type=in.getString(false);
					break;
				case 6/* start field: 6  attr: ":subtype"  */:
	    					c.subtype=in.getString(false);
					break;
				case 7/* start field: 7  attr: ":doc"  */:
	    					// doc is the only string here read with getString(true); id, type and
	    					// subtype pass false.
	    					c.doc=in.getString(true);
					break;
				case 8/* start field: 8  attr: ":arguments"  */:
	    					c.arguments=in.getAggregate(c.arguments, __allowed[8]);
					break;
				case 9/* start base class 0  */: 
					in.readBaseClasses(object, this, 0); 
					break;
	
			default: {
				// Indices above 9 were already handed off at the top, so in practice only a
				// negative index reaches this check. It is reported through the stream and the
				// read fails.
				if (i <0 || i > 9) {
					   in.error("Reader for BAPI_PlanGraphObject: illegal field number:"+i);
			    	return false;
			    }
			}
		}
		return true;
	}  
	
	   /**
	    * Walks the indices chosen by out.nextField in the same way read does. Each field goes out
	    * next to the matching field of the default instance, index 9 writes the base-class data,
	    * and false is returned only for an index outside 0..9.
	    */
	   public boolean write(OutStream out, Base o) {
		BAPI_PlanGraphObject it = (BAPI_PlanGraphObject)o;
		int i = -1;
		while ((i = out.nextField(i, this)) >= 0) {
			
			switch(i) {
					case 0/* start field: 0  attr: ":inLinks"  */:
					    /*type 10*/out.putAggregate(it.inLinks,i, defaultInstance.inLinks, this);
					break;
				case 1/* start field: 1  attr: ":outLinks"  */:
					    /*type 10*/out.putAggregate(it.outLinks,i, defaultInstance.outLinks, this);
					break;
				case 2/* start field: 2  attr: ":position"  */:
					    /*type 9*/out.putObject(it.position,i, defaultInstance.position, this);
					break;
				case 3/* start field: 3  attr: ":size"  */:
					    /*type 9*/out.putObject(it.size,i, defaultInstance.size, this);
					break;
				case 4/* start field: 4  attr: ":id"  */:
						 /*type 8*/out.putString(it.id, i, defaultInstance.id, this);
					break;
				case 5/* start field: 5  attr: ":type"  */:
						 /*type 8*/out.putString(it.type, i, defaultInstance.type, this);
					break;
				case 6/* start field: 6  attr: ":subtype"  */:
						 /*type 8*/out.putString(it.subtype, i, defaultInstance.subtype, this);
					break;
				case 7/* start field: 7  attr: ":doc"  */:
						 /*type 11*/out.putString(it.doc, i, defaultInstance.doc, this);
					break;
				case 8/* start field: 8  attr: ":arguments"  */:
					    /*type 10*/out.putAggregate(it.arguments,i, defaultInstance.arguments, this);
					break;
				case 9/* start base class 0  */:
					    out.writeBaseClasses(o, this);
					break;
	
			default:{
				if (i < 0 || i > 9) {
					   out.error("Writer for BAPI_PlanGraphObject: illegal field number:"+i);
			    	return false;
				}
			}
			}
		}
		return true;
	}
	/**
	 * An aggregate counts as default when it is the default's own object, or when both are
	 * non-null and empty. A string counts as default when it is the same reference or equal by
	 * equals, so an id of "a" matches a separate "a" in the default. When exactly one base
	 * streamer exists, its verdict decides the result.
	 */
	public boolean isDefault(Base object) {
	    BAPI_PlanGraphObject it = (BAPI_PlanGraphObject)object;
		if (!(it.inLinks == defaultInstance.inLinks)) {
		if (it.inLinks == null) return false;
		if (defaultInstance.inLinks == null) return false;
		if (it.inLinks.getSize() != 0) return false;
		if (defaultInstance.inLinks.getSize() != 0) return false;
		}
		if (!(it.outLinks == defaultInstance.outLinks)) {
		if (it.outLinks == null) return false;
		if (defaultInstance.outLinks == null) return false;
		if (it.outLinks.getSize() != 0) return false;
		if (defaultInstance.outLinks.getSize() != 0) return false;
		}
		// position and size are compared by reference only, so an equal but distinct BAPI_Point
		// makes the object non-default.
		if (!(it.position == defaultInstance.position)) {
		  return false;
		}
		if (!(it.size == defaultInstance.size)) {
		  return false;
		}
		if (!(it.id == defaultInstance.id)) {
		if (it.id == null) return false;
		if (defaultInstance.id == null) return false;
		if (!it.id.equals(defaultInstance.id)) return false;
		}
		if (!(it.type == defaultInstance.type)) {
		if (it.type == null) return false;
		if (defaultInstance.type == null) return false;
		if (!it.type.equals(defaultInstance.type)) return false;
		}
		if (!(it.subtype == defaultInstance.subtype)) {
		if (it.subtype == null) return false;
		if (defaultInstance.subtype == null) return false;
		if (!it.subtype.equals(defaultInstance.subtype)) return false;
		}
		if (!(it.doc == defaultInstance.doc)) {
		if (it.doc == null) return false;
		if (defaultInstance.doc == null) return false;
		if (!it.doc.equals(defaultInstance.doc)) return false;
		}
		if (!(it.arguments == defaultInstance.arguments)) {
		if (it.arguments == null) return false;
		if (defaultInstance.arguments == null) return false;
		if (it.arguments.getSize() != 0) return false;
		if (defaultInstance.arguments.getSize() != 0) return false;
		}
		if (baseclasses != null && baseclasses.length == 1) {
		    return baseclasses[0].isDefault(object);
		}
	    
		return true;
	}
	
	/**
	 * Checks the three aggregates and the two object fields, skips the strings, then repeats the
	 * check on the base streamer when there is exactly one.
	 */
	public void findNonApib(OutStream out, Base r) {
		BAPI_PlanGraphObject o = (BAPI_PlanGraphObject)r;
		checkNonApibAgg(out, o.inLinks);
		checkNonApibAgg(out, o.outLinks);
		checkNonApibObj(out, o.position);
		checkNonApibObj(out, o.size);
		checkNonApibAgg(out, o.arguments);
		  if (baseclasses != null && baseclasses.length == 1)
        	baseclasses[0].findNonApib(out, r);
	}
	}
}
