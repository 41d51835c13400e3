package aos.gw;

/**
 * The pen of a graphic: line width lineWidth and colour name colour ("red", "lightgray", "#ff0000").
 */
public class LineInfo
{
  /**
   * The defaults give a black pen one unit wide.
   */
  public float lineWidth = 1;
  public String colour = "black";
}
