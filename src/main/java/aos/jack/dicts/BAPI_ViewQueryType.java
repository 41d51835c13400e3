/*
 * Defines the two view-query kinds, function (0) and complex (1). Each tag is paired with a code
 * and a display name, and the kinds are exposed through the shared info instance; neither kind has
 * an icon.
 */
package aos.jack.dicts;

import aos.apib.EnumInfo;

final public class BAPI_ViewQueryType extends EnumInfo
{
  static private String[] tags =
  {
    ":function",
    ":complex"
  };
  public static final int function                 =  0;
  public static final int complex                  =  1;
  static private int[] values = new int[]
  {
    function,
    complex,
  };
  static private String[] nameArray = new String[] 
  {
     "function",  "complex", 
  };
  static private String[] iconArray =  new String[] 
  {
     null, null, 
  };
  public BAPI_ViewQueryType()
  {
    super("BAPI_ViewQueryType", tags, values);
    names = nameArray; 
    icons = iconArray; 
  }
  public static final BAPI_ViewQueryType info = new BAPI_ViewQueryType();
}
