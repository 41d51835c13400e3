package aos.jack.plugin.view.rt;

/**  
 *  < B> ViewMarker </B>
 *  <p>
 *  <B> Section:</B> Internal
 *  <p>
 *  <B> Description: </B>Marker interface added to view classes during
 *  compilation.
 */
public interface ViewMarker {
}
