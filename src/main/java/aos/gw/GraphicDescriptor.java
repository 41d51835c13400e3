package aos.gw;

/**
 * Graphic descriptor of an entity: the shape shape drawn over its bounds with the pen pen.
 */
public class GraphicDescriptor
{
  /**
   * With a null shape, GEntity.paint draws nothing.
   */
  public OutlineShape shape;
  public LineInfo pen;
}
