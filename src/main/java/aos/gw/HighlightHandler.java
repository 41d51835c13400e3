package aos.gw;

import aos.util.IdentityHashtable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that frames one target entity in red while the pointer is over it. Entities in
 * the shared registry are never framed.
 */
public class HighlightHandler extends MouseAdapter
  implements GEntityEventHandler
{
  GEntity target;
  /**
   * Shared by every handler instance. Entries are added and removed only through the synchronized
   * register and unregister methods.
   */
  static IdentityHashtable highlighted = new IdentityHashtable();

  public static synchronized void  register(GEntity g) { highlighted.put(g, g); }
  public static synchronized void unregister(GEntity g) { highlighted.remove(g); }

  /**
   * Used as the high light entity.
   */
  private final GEntity highlightEntity = createHighlightEntity();

  private GEntity createHighlightEntity()
  {
    GEntity ge= new GEntity();
    ge.bounds = new BBox(0.0,0.0,0.0,0.0); // bounds are set on each mouseEntered
    return ge;
  }

  public void initialize(GEntity ge)
  {
    // A WorkSpace target is ignored and target keeps its earlier value, so a handler that only
    // ever sees a WorkSpace never reacts.
    if(ge instanceof WorkSpace)   // reject attempt to highlight canvas
      return;
    target = ge;
    return;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Inherited from MouseListener                                             //
  //////////////////////////////////////////////////////////////////////////////
  public void mouseEntered(MouseEvent e)
  {
    if(target == null)
      return;

    if(target.entity == null)
      return;
    if(target.view==null) return;

    target.looksChanged();
    if(highlighted.get(target)!=null)
      return;   // registered entities are not highlighted

    WorkSpace cs= target.view;

    // If the workspace refuses HIGHLIGHT, nothing is attached for this entry.
    if(!cs.checkEvent("HIGHLIGHT", target, true))
      return;

    double hw,h2w;

    // The frame is widened by hw on every side. For example, hw = 3 gives h2w = 6, so the frame
    // starts 3 before the target and is 6 larger in both extents, with a line width of 6/3 = 2.
    hw  = target.entity.getStroke(3);  // highlight "width"

    // Setup highlight entity for current target
    highlightEntity.styleFlags = 4;
    highlightEntity.bounds.x  = target.bounds.x - hw;
    highlightEntity.bounds.y  = target.bounds.y  - hw;
    h2w = hw + hw;
    highlightEntity.bounds.width  = target.bounds.width  + h2w;
    highlightEntity.bounds.height = target.bounds.height + h2w;

    // these entities are manufactured so we need to assign some
    // graphics entities to them
    GraphicDescriptor pd  = new GraphicDescriptor();
    highlightEntity.graphic = pd;

    pd.shape = new OutlineShape();
    LineInfo li = new LineInfo();
    pd.pen = li;

    li.lineWidth = (float)(h2w/3.0);
    li.colour = "red";

    highlightEntity.graphic = pd;

    // Now attach highlight entity to the graphics collection of the target
    target.entity.add(highlightEntity);

    // Highlight points in the entity
    if(target instanceof CoordSpace) {
        CoordSpace cst=(CoordSpace)target;
        if(!cs.checkEvent("HIGHLIGHTPOINTS", target, true))
          return;

        cst.displayLinkPoints();
    }
  }

  public void mouseExited(MouseEvent e)
  {
    if(target == null)
      return;

    if(target.entity == null)
      return;

    // Detach highlight entity from the target
    target.entity.remove(highlightEntity);

    // Clear any highlighted points
    if(target instanceof CoordSpace) {
      CoordSpace cs=(CoordSpace)target;
      cs.hideLinkPoints();
    }
  }
}
