package aos.other;

/**
 * These are string keys for stored entries, such as the getProperty(ViewKeys.CONTROLLER) lookup in
 * PlanNodeLink. Changing a value stops finding entries stored under the old string.
 */
public interface ViewKeys {
    static final String ROOT = "root";
    static final String TEXT_LABEL = "text.label";
    static final String SUBTYPE_LABEL = "subtype.label";
    static final String CONTROLLER = "controller";
    static final String GRAPH_CONTROLLER = "graphController";
    static final String LINK = "link";
    static final String TREE_VIEW_WATCHER = "treeViewWatcher";
}
