package aos.other;

/**
 * The view of the object browser's main frame: the file tree on the left and the detail view of
 * the selected node on the right. With nothing selected the detail view shows the About text of
 * the tree's root.
 */
public class MainView extends PlanBrowserPanel {

    public MainView(MainFrame frame, String iconName, String title) {
        super(frame, iconName, title);
    }

    /** The tree panel, which holds the open files. */
    public FileTreePanel getDocument() {
        return getTreeModel();
    }

    public void showAbout() {
        // Clearing both selections brings back the About text of the tree's root.
        getTree().clearSelection();
        clearSelection();
    }
}
