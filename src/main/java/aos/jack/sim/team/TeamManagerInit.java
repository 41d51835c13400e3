/*
 * Holds a TeamData map that initialise installs into the default team manager's table when the
 * loader runs it. The nested streamer describes the single field map to the streaming framework,
 * reading and writing it by field number and passing higher numbers to base-class streamers. It
 * also compares instances against a lazily built default instance, which its setup method creates;
 * both the constructor and hashCode call setup first.
 */
package aos.jack.sim.team;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.sim.run.Initialise;
import aos.jack.sim.run.Loader;
import aos.team.TeamManager;
import aos.team.init.TeamData;

import java.io.Serializable;

public class TeamManagerInit implements Base, Serializable, Initialise
{
    static final public __SS streamer;
    static { streamer = new __SS(); }

    public  TeamData  map;

    public StreamerSupport getStreamer()
    {
        return streamer;
    }
    
    public int hashCode()
    {
      this.streamer.setup();
      return Util.hashCode(this);
    }

    public boolean equals(Object o)
    {
      if (!(o instanceof Base)) return false;
      return Util.equals(this, (Base)o);
    }

    /**
     * Prints a notice, then installs the map. Any failure is printed and swallowed, including the
     * NullPointerException raised when map is null, so loading continues.
     */
    public void initialise(Loader loader)
    {
      System.err.println("Initialising the team structure map");
      try {
        map.install(TeamManager.defaultTeamManager.table);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Calls setup on the shared streamer, then runs the per-instance initializer only if the
     * streamer reports itself initialized.
     */
    public  TeamManagerInit() {
      streamer.setup();
      if (getStreamer().initialized) __init__TeamManagerInit();
    }

    void __init__TeamManagerInit() { }

    static class __SS extends StreamerSupport
    {
         TeamManagerInit __def=null;
        public Base getDefaultInstance() { return __def; }

        /**
         * Parallel arrays with one entry per streamed field; map is the only field, so each array
         * has length one.
         */
        private String fieldNames[]={":map",};

        private String displayNames[]={":map",};
        private boolean fieldTransient[]={false};
        private boolean fieldStatic[]={false};
        private boolean fieldHidden[]={false};
        private int fieldTypes[]={9};
        private EnumInfo fieldEnumInfos[]={null};
        private String fieldComments[]={null};
        private StreamerSupport allowedSubtypes[][]={null};        private String fieldSubtypes[]={"TeamData"};
        
        public __SS()
        {
            __type="TeamManagerInit"; __icon=null; __comment=null;
            __field_names=fieldNames; __display_names=displayNames;
            __field_types=fieldTypes; __field_static=fieldStatic;
            __field_hidden=fieldHidden; __field_transient=fieldTransient;
            __field_subtypes=fieldSubtypes; __field_comments=fieldComments;
            __enuminfos=fieldEnumInfos; __allowed=allowedSubtypes;
            register(__type,this);
        }

        private boolean setup_done=false;
        /**
         * Runs once per streamer. The flag is set before the default instance is built, so a setup
         * call reached while building it, such as the constructor's, returns at once instead of
         * repeating the work.
         */
        protected void setup()
        {
           if (setup_done) return;
           setup_done=true;
           __def=(TeamManagerInit) newInstance();
           setStreamedType(__def.getClass());
           baseclasses=findBaseStreamer(__def.getClass());
        }

        protected void init() { setup(); __def.__init__TeamManagerInit(); }
        public boolean isDummy() { return false; }
        public Base new_instance() { return new TeamManagerInit(); }
        public Base[] new_array(int sz) { return new TeamManagerInit[sz];  }
        /**
         * Reads fields in the order the stream reports them, starting from -1, and stops with
         * false at the first field that fails to read.
         */
        public boolean read(InStream in,Base o) {
            int n=-1;
            while((n=in.nextField(n,this))>=0)
                if (!readField(in,o,n)) return false;
            return true;
        }
        
        public boolean readField(InStream in,Base o,int field)
        {
            // readField should only be called from a subclass, the
            // base class should use read()
            if (field > __field_names.length)
                return getBaseClassStreamer().readField(in,o,
                                                        field-__field_names.length-1);
            TeamManagerInit __o=(TeamManagerInit) o;
            switch(field)
            {
            case 0: __o.map= (TeamData) in.getObject(this.__allowed[0]); break;
            case 1: in.readBaseClasses(o,this,0); break;
            // Only negative field numbers reach this branch; the error is reported and false is
            // returned.
            default:
                if (field<0 || field>1)
                    in.error("Reader for TeamManagerInit: illegal field number:"+field); return false;
            } 
            return true;
        }
        
        public boolean write(OutStream out,Base o) {
            TeamManagerInit __o=(TeamManagerInit) o;
            int n=-1;
            while((n=out.nextField(n,this))>=0)
            {
                switch(n) {
                // The default instance's map is passed alongside the value being written.
                case 0: out.putObject(__o.map,n,__def.map,this); break;
                case 1: out.writeBaseClasses(o,this); break;

                default:
                    if (n<0 || n>1)
                        out.error("Writer for TeamManagerInit: illegal field number:"+n); return false;
                }
            }
            return true;
        }

        /**
         * Compares map by reference with the default instance's, so an equal but distinct TeamData
         * counts as non-default. A single base streamer, if present, decides the inherited part.
         */
        public boolean isDefault(Base o)
        {
            TeamManagerInit __o=(TeamManagerInit) o;
            if (__o.map != __def.map) return false;
            if (baseclasses==null || baseclasses.length!=1) return true;
            else return baseclasses[0].isDefault(o);
        }

        /**
         * Checks map, then lets a single base-class streamer, if present, check the inherited
         * fields.
         */
        public void findNonApib(OutStream s,Base o)
        {
            TeamManagerInit __o=(TeamManagerInit) o;
            checkNonApibObj(s, __o.map);
            if (baseclasses!=null && baseclasses.length==1)
                baseclasses[0].findNonApib(s,o);
        }
   }
    
}
