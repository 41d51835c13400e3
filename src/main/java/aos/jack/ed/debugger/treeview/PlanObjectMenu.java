/*
 * Extends the generic object menu with items that open a plan's documentation, relevance and
 * context texts in an editor. buildMenu first lets the superclass add its items, then starts a
 * background thread that fetches the plan through the GCodeFetch inspector and derives its display
 * name, and inserts the three items disabled. Because the plan arrives later, updateState enables
 * each item only once the plan is set and holds the matching text. Each insertion is at index 0,
 * so the final order is documentation, relevance, context, a null entry, then the inherited items.
 */
package aos.jack.ed.debugger.treeview;

import aos.gui.DefaultNode;
import aos.gui.DynamicMenu;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.ed.Text;
import aos.jack.ed.EditorUtils;
import aos.jack.ed.JackEd;

/**
 * Builds dynamic menus to operate on Plan objects in the object tree.
 *
 */
public class PlanObjectMenu extends RVTObjectMenu
    {
    /**
     * Filled in by the background thread started in buildMenu; it stays null until the inspect
     * call returns, and subclasses read it too.
     */
    protected BAPI_Plan plan = null;
    protected String planName = "";

    private static final String viewPlanDocText   = i18nResources.getStringProperty("menu.plan.viewPlanDoc.text");
    private static final String viewRelevanceText = i18nResources.getStringProperty("menu.plan.viewRelevance.text");
    private static final String viewContextText   = i18nResources.getStringProperty("menu.plan.viewContext.text");

    private static final String documentationPostfixText = i18nResources.getStringProperty("title.menu.plan.documentation.postfix.text");
    private static final String relevancePostfixText     = i18nResources.getStringProperty("title.menu.plan.relevance.postfix.text");
    private static final String contextPostfixText       = i18nResources.getStringProperty("title.menu.plan.context.postfix.text");

    private DynamicMenu.Item docItem;
    private DynamicMenu.Item contextItem;
    private DynamicMenu.Item relevantItem;

    public void buildMenu()
	{
	super.buildMenu();
	// The inspect call runs off the calling thread, so buildMenu returns at once and the menu can
	// be shown before plan and planName are set.
	Thread thread = new Thread()
	    {
	    public void run()
		{
		// Get the plan object
		plan = (BAPI_Plan)debugger.getVisualData().inspect(debugger.getIdAsLong(), "aos.jack.ed.debugger.treeview.GCodeFetch", null);
		planName = EditorUtils.qualifiedDisplayName(plan);
		}
	    };
	thread.start();

	// Added first so that, after the three inserts at index 0 below, this null entry sits between
	// the plan items and the inherited ones.
	menuItems.add(0, null);
	menuItems.add(0, contextItem = new DynamicMenu.Item(viewContextText, false, new DynamicMenu.Action()
	    {
	    public void action(DefaultNode dataTreeNode, DynamicMenu.Item item)
		{
                openText((Text)plan.context, planName + " " + contextPostfix());
		}
	    }));
	menuItems.add(0, relevantItem = new DynamicMenu.Item(viewRelevanceText, false, new DynamicMenu.Action()
	    {
	    public void action(DefaultNode dataTreeNode, DynamicMenu.Item item)
		{
                openText((Text)plan.relevant, planName + " " + relevancePostfix());
		}
	    }));
	menuItems.add(0, docItem = new DynamicMenu.Item(viewPlanDocText, false, new DynamicMenu.Action()
	    {
	    public void action(DefaultNode dataTreeNode, DynamicMenu.Item item)
		{
                openText((Text)plan.doc,planName + " " + documentationPostfix());
		}
	    }));
	}

    /**
     * Does nothing for a null text; the editor title joins the debugger node's title and the given
     * title with " : ".
     */
    public void openText(Text text, String title)
	{
	if (text != null)
	    {                      
            text.openEditorWithName(JackEd.instance.desktop, true, -1, -1, null,
                                debugger.getTitle(null) + " : " + title);
	    }
	}

    public void updateState() 
	    {
	    super.updateState();

	    // This is necessary because we might get a chance to add our
	    // menu items before the plan object is available. Enable menu
	    // items only if the plan contains the corresponding text.
	    if (plan != null)
	       {
	       // A plan may lack any of the three texts, so each item is enabled on its own field.
	       docItem.enabled = plan.doc != null;
	       relevantItem.enabled = plan.relevant != null;
	       contextItem.enabled = plan.context != null;
	       }
	    }

    static String contextPostfix() { return contextPostfixText; }
    static String relevancePostfix() { return relevancePostfixText; }
    static String documentationPostfix() { return documentationPostfixText; }
    }
