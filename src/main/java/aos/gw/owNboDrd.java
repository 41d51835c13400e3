package aos.gw;

/**
 * Graphic descriptor of an entity: the shape oDPsucwL drawn over its bounds with the pen oosNrWOC.
 */
public class owNboDrd
{
  public oLLSxMLS oDPsucwL;
  public LineInfo oosNrWOC;
}
