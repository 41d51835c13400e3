package aos.gw;

/**
 * The pen of a graphic: line width oduxOCpd and colour name ods0lICn ("red", "lightgray", "#ff0000").
 */
public class LineInfo
{
  public float oduxOCpd = 1;
  public String ods0lICn = "black";
}
