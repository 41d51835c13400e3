/*
 * Describes a project: its root package, several sub-folder paths, aggregates of references and
 * packages, and two transient directory fields, all streamed by a nested StreamerSupport subclass.
 * The class extends BAPI_Filename, and field numbers past this class's own eleven and the marker
 * at 11 are handed to the base-class streamer. Once the framework is initialised, a new object
 * gets a root package parsed from text, two default "RootList" aggregates and a fresh packages
 * aggregate. Fields 9 and 10 are transient: readField accepts them, but write never emits them.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

public class BAPI_ProjectInfo
    extends BAPI_Filename
    implements Base, java.io.Serializable
{
public StreamerSupport getStreamer() {return streamer; };
public static final __SS streamer = new __SS();

 public BAPI_ProjectInfo () {streamer.setup(); getStreamer(); 
                 if(!StreamerSupport.initialized) {return;}
                 initFields();}
/**
 * Always returns the fixed label "Project", whatever the field values are.
 */
public String toString() { return ""
+ "Project"
;}
/**
 * Each call replaces root_pkg and the three aggregates with new objects; init() runs it on the
 * default instance, so the default's fields are rebuilt as well.
 */
void initFields() {

   // root_pkg is produced by JacobReader parsing a BAPI_TextLine literal rather than by a
   // constructor.
   root_pkg = (BAPI_TextLine)JacobReader.read( "<BAPI_TextLine>");
   files = aos.util.Support.getDefaultAggregate( "RootList", this );
   topNodes = aos.util.Support.getDefaultAggregate(
     "RootList", this );

   // Unlike files and topNodes, packages starts as a plain new aggregate from the streamer rather
   // than a named default.
   packages = streamer.newAggregate();

   watchWatchableFields();
}
static class __SS extends StreamerSupport
{
    BAPI_ProjectInfo defaultInstance;
    public aos.apib.Base getDefaultInstance(){ return defaultInstance;}
    /**
     * Index i of every metadata array below is field number i, the same order as the trailing
     * numbers on the field declarations.
     */
    private String[] fieldNames = { ":root_pkg",":proj_sub",":save_sub",":jack_sub",":java_sub",":class_sub",":files",":topNodes",":packages",":projdir",":dir"};
    private String [] displayNames = {"Root Package","Sub-folder","Save-folder","Generated JACK Sub-folder","Generated Java Sub-folder","Generated Class Sub-folder"
    ,":files",":topNodes",":packages",":projdir",":dir"
    };
    /**
     * Only :projdir and :dir are transient, matching the transient Java fields; write skips
     * exactly these two numbers, 9 and 10.
     */
    private boolean [] fieldTransient = {false,false,false,false,false,false,false,false,false,true,
true};
    private boolean [] fieldStatic = new boolean[ 11 ];
    private boolean [] fieldHidden = new boolean[ 11 ];
    private int [] fieldTypes = {9,15,15,15,15,15,10,10,10,8,9};
    private EnumInfo [] enumInfos = {null,null,null,null,null,null,null,null,null,null,
null};
    private String [] fieldComments = {"The root package for this project"
,"Deprecated: Where the package path starts (relative to project)"
,"Where the gcode files are kept (relative to project)"
,"Where the generated JACK code is kept"
,"Where the generated Java code is kept"
,"Where the generated JAVA classes are kept"
,"Old slot for storing gcode refs in project file"
,"List of LabList-s of gcode refs (supercedes :files)"
,null
,"The directory where the project file was located"
,null};
    private StreamerSupport [][] allowed = {null,null,null,null,null,null,null,null,null,null,
null};
    /**
     * Slots 0 and 10 name BAPI_TextLine, the type readField casts root_pkg and dir to.
     */
    private String [] fieldSubtypes = {"BAPI_TextLine",null,null,null,null,null,null,null,null,null,
"BAPI_TextLine"};
    public __SS()
    {
        super();
        this.__type = "BAPI_ProjectInfo";
        this.__icon = null;
        this.__comment = null;
        this.__field_names = fieldNames;
        this.__display_names = displayNames;
        this.__field_types = fieldTypes;
        this.__field_static = fieldStatic;
        this.__field_hidden = fieldHidden;
        this.__field_transient = fieldTransient;
        this.__field_subtypes = fieldSubtypes;
        this.__field_comments = fieldComments;
        this.__enuminfos = enumInfos;
        this.__allowed = allowed;

        register(__type, this);
    }
    private boolean setupDone = false;
    protected void setup()
    {
        // As in the other streamers, the flag is set before newInstance() so a constructor that
        // calls setup() again returns at once.
        if ( setupDone ) return;
        setupDone = true;
        defaultInstance = (BAPI_ProjectInfo)newInstance();
        setStreamedType(defaultInstance.getClass());
        this.baseclasses =
   StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }
    protected void init()
    {
        setup();
        defaultInstance.initFields();
    }
    public boolean isDummy(){ return false;}
    public Base new_instance(){ return new BAPI_ProjectInfo();}
    public Base[] new_array( int length ){return new BAPI_ProjectInfo[length];}
    public boolean read( InStream in, Base base )
    {
        int field_num = -1;
        while ( (field_num = in.nextField( field_num, this)) >= 0 ) {
            if ( ! readField(in,base,field_num) ) return false; }
        return true;
    }
    public boolean readField( InStream in, Base base, int field_num )
    {
        // Twelve slots belong to this class (fields 0-10 plus marker 11), so number 13 becomes
        // base field 13 - 11 - 1 = 1.
        if ( field_num > this.__field_names.length )
        {   return getBaseClassStreamer().readField(
                        in, base, field_num - this.__field_names.length - 1);
        }
        BAPI_ProjectInfo curObj = (BAPI_ProjectInfo)base;
        switch ( field_num )
        {
		case 0: // :root_pkg
		{
                curObj.root_pkg = (BAPI_TextLine)
                   in.getObject( this.__allowed[0] /*:root_pkg*/ );
		break;
		}
		case 1: // :proj_sub
		{
                curObj.proj_sub = in.getFilename(/*:proj_sub */);
		break;
		}
		case 2: // :save_sub
		{
                curObj.save_sub = in.getFilename(/*:save_sub */);
		break;
		}
		case 3: // :jack_sub
		{
                curObj.jack_sub = in.getFilename(/*:jack_sub */);
		break;
		}
		case 4: // :java_sub
		{
                curObj.java_sub = in.getFilename(/*:java_sub */);
		break;
		}
		case 5: // :class_sub
		{
                curObj.class_sub = in.getFilename(/*:class_sub */);
		break;
		}
		case 6: // :files
		{
                // The current aggregate and the allowed list, null for this field, are passed in,
                // and the aggregate returned replaces the field's value.
                curObj.files = in.getAggregate(
                    curObj.files ,this.__allowed[6] /*:files */);
		break;
		}
		case 7: // :topNodes
		{
                curObj.topNodes = in.getAggregate(
                    curObj.topNodes ,this.__allowed[7] /*:topNodes */);
		break;
		}
		case 8: // :packages
		{
                curObj.packages = in.getAggregate(
                    curObj.packages ,this.__allowed[8] /*:packages */);
		break;
		}
		case 9: // :projdir
		{
                curObj.projdir = in.getString( false  /*:projdir */);
		break;
		}
		case 10: // :dir
		{
                curObj.dir = (BAPI_TextLine)
                   in.getObject( this.__allowed[10] /*:dir */);
		break;
		}
		case 11: // :BAPI_ProjectInfoBaseClass
		{
                in.readBaseClasses(base,this,0);
		break;
		}
		default:
		{
                in.error("Reader for BAPI_ProjectInfo: illegal field number:"+field_num);
                return false;
		}
        }
        return true;
    }
    public boolean write( OutStream out, Base base )
    {
        BAPI_ProjectInfo curObj = (BAPI_ProjectInfo)base;
        int field_num = -1;
        while ( (field_num = out.nextField( field_num, this)) >= 0 )
        {
            switch ( field_num )
            {
				case 0: // :root_pkg
				{
                out.putObject( curObj.root_pkg,field_num,defaultInstance.root_pkg, this );
				break; 
				}
				case 1: // :proj_sub
				{
                out.putFilename( curObj.proj_sub,field_num, defaultInstance.proj_sub, this );
				break; 
				}
				case 2: // :save_sub
				{
                out.putFilename( curObj.save_sub,field_num, defaultInstance.save_sub, this );
				break; 
				}
				case 3: // :jack_sub
				{
                out.putFilename( curObj.jack_sub,field_num, defaultInstance.jack_sub, this );
				break; 
				}
				case 4: // :java_sub
				{
                out.putFilename( curObj.java_sub,field_num, defaultInstance.java_sub, this );
				break; 
				}
				case 5: // :class_sub
				{
                out.putFilename( curObj.class_sub,field_num, defaultInstance.class_sub, this );
				break; 
				}
				case 6: // :files
				{
                out.putAggregate( curObj.files, field_num,
                             defaultInstance.files, this );
				break; 
				}
				case 7: // :topNodes
				{
                out.putAggregate( curObj.topNodes, field_num,
                             defaultInstance.topNodes, this );
				break; 
				}
				case 8: // :packages
				{
                out.putAggregate( curObj.packages, field_num,
                             defaultInstance.packages, this );
				break; 
				}
				case 11: // :BAPI_ProjectInfoBaseClass
				{
                out.writeBaseClasses(base,this);
				break; 
				}
				default:
				{
                // transient fields are skipped
                if ( field_num >= 0 && field_num <= 11 ) break;
                // Numbers 9 and 10 break out of the default branch without output; any number
                // above 11 is reported, and the write stops with false.
                out.error("Writer for BAPI_ProjectInfo: illegal field number:"+field_num);
                return false;
				}
            }
        }
        return true;
    }
    public boolean isDefault( Base base )
    {
        BAPI_ProjectInfo curObj = (BAPI_ProjectInfo)base;
        // root_pkg counts as default only when it is the very same object as the default
        // instance's; an equal but separate BAPI_TextLine does not.
        if ( curObj.root_pkg != defaultInstance.root_pkg )
        {
            return false;
        }
        // An aggregate is default if it is the same reference as the default's, or if both are
        // non-null and both empty; a fresh empty files list against the default's empty list
        // passes, but null against an empty list fails.
        if ( curObj.files != defaultInstance.files )
        {
            if ( curObj.files == null || defaultInstance.files == null )
            {
                return false;
            }
            else
            if ( curObj.files.getSize() != 0 ||
                 defaultInstance.files.getSize() != 0 )
            {
                return false;
            }
        }
        if ( curObj.topNodes != defaultInstance.topNodes )
        {
            if ( curObj.topNodes == null || defaultInstance.topNodes == null )
            {
                return false;
            }
            else
            if ( curObj.topNodes.getSize() != 0 ||
                 defaultInstance.topNodes.getSize() != 0 )
            {
                return false;
            }
        }
        if ( curObj.packages != defaultInstance.packages )
        {
            if ( curObj.packages == null || defaultInstance.packages == null )
            {
                return false;
            }
            else
            if ( curObj.packages.getSize() != 0 ||
                 defaultInstance.packages.getSize() != 0 )
            {
                return false;
            }
        }
        // Only root_pkg and the three aggregates are compared above; the String and transient
        // fields are not examined, and if exactly one base-class streamer exists it has the final
        // say.
        if (    this.baseclasses != null &&
                this.baseclasses.length == 1 )
        {
            return baseclasses[0].isDefault( base );
        }
        return true;
    }
    /**
     * Passes each object-valued field through checkNonApibObj or checkNonApibAgg on the output
     * stream, then the base-class part; the String and transient fields are not passed on.
     */
    public void findNonApib( OutStream out, Base base )
    {
        BAPI_ProjectInfo curObj = (BAPI_ProjectInfo)base;
        checkNonApibObj( out, curObj.root_pkg );
        checkNonApibAgg( out, curObj.files );
        checkNonApibAgg( out, curObj.topNodes );
        checkNonApibAgg( out, curObj.packages );
        if (    this.baseclasses != null &&
                this.baseclasses.length == 1 )
        {
            baseclasses[0].findNonApib( out, base );
        }
    }
}   // End __SS

/** The root package for this project */
public BAPI_TextLine root_pkg;     // 0

/** Deprecated: Where the package path starts (relative to project) */
public String proj_sub;     // 1

/** Where the gcode files are kept (relative to project) */
public String save_sub;     // 2

/** Where the generated JACK code is kept */
public String jack_sub;     // 3

/** Where the generated Java code is kept */
public String java_sub;     // 4

/** Where the generated JAVA classes are kept */
public String class_sub;     // 5

/** Old slot for storing gcode refs in project file */
public Aggregate files;     // 6

/** List of LabList-s of gcode refs (supercedes :files) */
public Aggregate topNodes;     // 7

/**
 * Starts as a new empty aggregate from the streamer and is streamed as field 8 with no
 * allowed-type list.
 */
public Aggregate packages;     // 8

/** The directory where the project file was located */
public transient String projdir;     // 9

/**
 * Transient BAPI_TextLine: readField fills it from field 10, but write skips it.
 */
public transient BAPI_TextLine dir;     // 10

}
