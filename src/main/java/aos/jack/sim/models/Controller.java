package aos.jack.sim.models;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class Controller extends aos.jack.sim.models.ControllerFields {
   // BEGIN User Members
   public Model model;
   /**
    * Created lazily on the first addHandler, so it stays null if no handler was ever added.
    */
   public Hashtable handlers;
   public void addHandler(Class comClass, Handler h){
      // Handlers are keyed by the class name, so registering by Class or by the same name string
      // replaces the same entry.
      addHandler(comClass.getName(),h);
   }
   public void addHandler(String comClassName, Handler h){
      if(handlers==null){
         handlers = new Hashtable();
      }
      handlers.put(comClassName, h);
   }
   public boolean isActive(){
      // With no active condition set, the controller is always active.
      return(active==null||active.match());
   }
   public void setModel(Model m){
      model= m;
   }
   public void init(int startTime){
      //Must be overriden by subclass to allow start up initialization
   }
   public void step(int time, long delta){
      //Must be overriden by subclass to allow incremental updates
   }

   public void die(){
      //Must be overriden by subclass to allow de-initialization
   }
   public Integer[] getPhases(){
      Integer[] temp;
      if(phases==null){
         // A null phases field is replaced by the text "null". That text fails to parse, so the
         // method then returns null after printing the message.
         phases="null";
      }
      StringTokenizer st = new StringTokenizer(phases, ",");
      // Tokens are split on commas only and trimmed, so "1, 2" gives {1, 2}. An empty string gives
      // an empty array.
      temp=new Integer[st.countTokens()];
      int i=0;
      while(st.hasMoreTokens() ){
        try{
         Integer i1=new Integer(st.nextToken().trim());
         temp[i++]=i1;
        }
        catch(NumberFormatException e){
         System.err.println("Problem with phases: "+this);
         // One bad token makes the whole result null, not a partial array.
         return null;
        }
      }
      
      return temp;
   }
   // END User Members
}
