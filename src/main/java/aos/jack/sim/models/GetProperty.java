package aos.jack.sim.models;

/*
*<p>
*Provides a means to match a string to a system property string (as per java.lang.System.getProperty(String key).  If no value is specified, only an undefined property for key will match.
*/

public class GetProperty extends aos.jack.sim.models.GetPropertyFields   {
   /**
    * Match this against system properties and return true if the property for key equals value (ignoring case), or if both are undefined
    */
   public boolean match(){
      String prop=System.getProperty(key);
      // With no value set, the match succeeds only when the property is undefined.
      if(value==null)return prop==null;
      else return value.equalsIgnoreCase(prop);
   }
}
