/*
 * Declares a reporting contract for user messages at three severities, each given as plain text,
 * as a key with variables, or as a key with message and variables.
 */
package aos.jack.ed;

public interface UserDialogs {
  /**
   * The severity codes run from 1 to 3, in the same order as the error, warning and info method
   * groups.
   */
  public final static int ERROR = 1;
  public final static int WARNING = 2;
  public final static int INFORMATION = 3;
  public void info( String msg );
  public void info( String key, String vars[] );
  public void info( String key, String msg, String vars[] );
  public void warning( String msg );
  public void warning( String key, String vars[] );
  public void warning( String key, String msg, String vars[] );
  public void error( String msg );
  public void error( String key, String vars[] );
  public void error( String key, String msg, String vars[] );
  public boolean recordMessages( int level );
  public String getWhere();
}
