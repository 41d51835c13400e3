/*
 * Enumeration descriptor for two query kinds, indexed (0) and linear (1), holding keyword names,
 * values, display names and no icons; the shared instance is the static info field.
 */
package aos.jack.dicts;

import aos.apib.EnumInfo;

public final class BAPI_QueryType extends EnumInfo {
  private static String[]  infoNames   = new String[] {":indexed",":linear"}; 
  private static int []   infoValues  = new int[ ] { 0, 1 };
  private static String[]  displayNames   = new String[] {"indexed","linear"}; 
  private static String[]  infoIcons   = new String[] {null,null};
  public final static BAPI_QueryType info = new BAPI_QueryType();
  public BAPI_QueryType () { super( "BAPI_QueryType", infoNames, infoValues );
    this.names = displayNames; this.icons = infoIcons; }
  public final static int indexed = 0;
  public final static int linear = 1;
}
