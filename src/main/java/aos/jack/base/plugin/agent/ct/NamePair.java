/*
 * Holds two public, mutable strings, set together by the constructor.
 */
package aos.jack.base.plugin.agent.ct;

/**
 *  A pair of names.
 *
 **/

public class NamePair{

  public String first;
  public String second;

  public NamePair( String first, String second ){
    this.first = first;
    this.second = second;
  }

}
