package aos.other;

/**
* Class storing constants used in implementations of GEntity in the design panel.
*/
public interface DesignConstants {

	/** Root object for compound structures */
	public static final String ROOT = "root";

	/** Design panel within frame */
	public static final String DESIGN_PANEL = "designPanel";

	/** Design view */
	public static final String DESIGN_VIEW = "designView";

	/** Normal design object */
	public static final String DESIGN_OBJECT = "designObject";

	/** Design "link" objects */
	public static final String DESIGN_LINK = "designLink";

	/** Link from a design link */
	public static final String LINK         = "link";
	public static final String TREE_VIEW_WATCHER  = "treeViewWatcher";

	// Link structure keys
	public static final String TEXT_LABEL   = "text.label";
	/**
	 * Dotted keys name entries in a link's data.
	 */
	public static final String LINK_COUNT   = "link.count";
	public static final String LINK_LABEL   = "link.label";
	public static final String LINK_ATTACHMENT = "link.attachment";

	// Styles for supported link types
	public static final String INDIRECT_LINK = "IndirectLink";
	/**
	 * DesignViewBase.removeIndirectLinks looks up the literal "IndirectLink", so renaming
	 * INDIRECT_LINK does not change that lookup.
	 */
	public static final String INDIRECT_LINK_TEXT = "IndirectLinkText";
	public static final String SIMPLE_LINK = "SimpleLink";
	public static final String LINK_TEXT   = "LinkText";
	public static final String SIMPLE_ARROW= "SimpleArrow";
}
