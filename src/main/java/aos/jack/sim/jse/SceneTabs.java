package aos.jack.sim.jse;

import aos.jack.sim.jse.rt.AgentInstance;
import aos.jack.sim.jse.rt.ScenarioData;
import aos.jack.sim.visual.awt.Transform;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * SceneTabs is a JPanel which contains one or more layers in a 
 * JTabbedPane.
 *
 * It provides functionality through its public methods.
 *
 */
class SceneTabs extends JPanel 
{
    /** The name of the Scene component */
    public static final String SCENE = "Scene";

    // layer constants
    private final int NONE = -1;
    /**
     * Title of tab 0. mergeLayers moves every instance onto this layer, and removeLayer and
     * renameLayer refuse to act on the tab with this title.
     */
    private final String MAIN_LAYER = "Main";
    /**
     * Button labels for the layer dialogs. The second label of each pair is passed as the dialog's
     * default choice.
     */
    private final String REMOVE_LAYER = "Remove Layer";
    private final String KEEP_LAYER = "Don't Remove";
    private final String MERGE_LAYERS = "Merge Layers";
    private final String DONT_MERGE = "Don't Merge";
    
    // name input 
    private final String CONFIRM_NAME = "Confirm Name";
    /**
     * Second button of askLayerName. Choosing it makes askLayerName return null.
     */
    private final String CANCEL = "Cancel";
    
    // the tabbed pane holding the layers of the scene
    private JTabbedPane tabs;

    // the component which is selected and/or under the mouse cursor
    private AgentIcon selectedAgent;

    // the layer of the scene which contains the selected object
    private String selectedLayer;
    
    // reference to the main layer
    private ScenePanel mainLayer;

    // a reference to the scenario containing the structures this scene 
    // is displaying
    private EditorWindowController scenario;
    
    // flags indicating the state of this scene
    private boolean drawEnabled;
    /**
     * Draw and snap state are kept here so that layers created later, by addLayer or mergeLayers,
     * start with the same settings as the existing ones.
     */
    private boolean snapEnabled;

    /**
     * The same Dimension object is given to every layer. setSize changes its width and height in
     * place rather than replacing it, and clampCentered and selectAt read it for bounds.
     */
    private Dimension size;
    /**
     * The origin is handed to each layer created after construction and replaced by setOrigin.
     */
    private Point origin;
    /**
     * Null when no background path was given. One image is shared by all layers.
     */
    private Image image;

    /**
     * SceneTabs(Dimension, String, EditorWindowController) constructs a SceneTabs with
     * scene dimensions 'size'
     * @param size the size of this scene
     * @param scenePath path of the background image, or null for none
     * @param scenario the scenario this scene is displaying
     */
    public SceneTabs(Dimension size, String scenePath, EditorWindowController scenario)
    {
        // set miscellaneous configs
        this.setVisible(true);
        // BorderLayout lets the tabbed pane, added at CENTER, fill the whole panel.
        this.setLayout(new BorderLayout());

        // set default values
        this.selectedAgent = null;
        this.selectedLayer = null;
        this.size = size;

        // initially draw the grid and snap to it
        drawEnabled = true;
        snapEnabled = true;

        // remember the scenario
        this.scenario = scenario;

        // set scene origin to (0,0)
        this.origin = new Point();

        // if scene path is not null, then use it
        if (scenePath != null)
        {
            // load the image
            image = Toolkit.getDefaultToolkit().getImage(scenePath);
        }
        else
        {
            image = null;
        }

        // make a new JTabbedPane 
        tabs = new JTabbedPane(JTabbedPane.BOTTOM);

        // create mainLayer
        mainLayer = new ScenePanel(this.scenario, this.size, image);
        // Each layer covers the full scene size, starting at 0,0.
        mainLayer.setBounds(0,0,this.size.width, this.size.height);

        // add main layer to scene
        tabs.addTab(MAIN_LAYER, mainLayer);
 
        // add all other layers, if any
        ScenarioData t = scenario.toScenarioData();

        // copy scene layers to this scene
        for (int i = 1; t != null && t.layer != null && i < t.layer.length; i++)
        {
            // create new instance
            ScenePanel j = new ScenePanel(this.scenario, this.size, image);
            // Same full-scene bounds as the main layer.
            j.setBounds(0,0,this.size.width, this.size.height);

            // The loop starts at 1 because stored layer 0 is represented by the Main tab added
            // above. Stored names become tab titles in order, so tab i matches layer[i].
            tabs.addTab(t.layer[i].name, j); 
        }     

        // restore previously selected layer or restore main layer
        if (t != null && (t.selectedLayerIndex < 0 || t.selectedLayerIndex >= tabs.getTabCount()))
        {
            // An out-of-range stored index falls back to Main, index 0, and the corrected value is
            // written back into the scenario data.
            t.selectedLayerIndex = 0;
        }
        // A second range check, this time against the number of stored layers.
        if (t != null && (t.layer == null || t.selectedLayerIndex >= t.layer.length))
        {
            t.selectedLayerIndex = 0;
        }
 
        // add default tab
        tabs.setSelectedIndex(t == null ? 0 : t.selectedLayerIndex);

        // add tabs to this scene
        this.add(tabs, BorderLayout.CENTER);
    }

    /** 
     * reloadInstances(Vector) adds agent instances 
     *
     * @param instances - a vector of AgentInstances to add
     */
    public void reloadInstances(Vector instances)
    {
        // save current layer
        int selectedIndex = tabs.getSelectedIndex();

        // remove all objects from all layers
        for (int i=0; i < tabs.getComponentCount(); i++)
        {
            // get each layer
            ScenePanel layer = 
                (ScenePanel)tabs.getComponentAt(i);
            
            // remove all components from scene 
            layer.getScene().removeAll();
        }        

        // add objects into each layer
        for (int t = 0; t < instances.size(); t++)
        {
            // addInstance selects the tab of each instance's layer, so the selected tab moves
            // during this loop. The index saved above is restored afterwards. An instance whose
            // layer matches no tab is skipped.
            addInstance((AgentInstance)instances.elementAt(t));
        }

        // no longer selected
        deselect();

        // set previously selected layer
        selectedAgent = null;
        // Cleared after deselect so that nothing still refers to components that were removed
        // above.
        selectedLayer = null;
        // Returns to the tab that was showing before the reload.
        tabs.setSelectedIndex(selectedIndex);

        // validate and repaint
        getCurrentLayer().
            getScene().validate();
        // validate lays out the canvas again and repaint redraws it. The same pair follows every
        // change to a canvas in this class.
        getCurrentLayer().
            getScene().repaint();
    }

    /**
     * clampCentered(Point, Component) guarantees a Point will be kept 
     * within the bounds of the SceneTab from the center of the Component. 
     * @param location Point to clamp to
     * @param object the component whose center is clamped
     * @return location that is clamped
     */
    public Point
    clampCentered(Point location, Component object)
    {
        // compute the component shifts
        int shiftx = (object.getWidth())/2;
        // Integer division, so an odd size rounds down. For example, a width of 31 gives a shift
        // of 15.
        int shifty = (object.getHeight())/2;

        // This is the top-left corner that puts the component's centre at location. For example,
        // location (100,50) with a 20x10 component gives (90,45).
        int rx = location.x - shiftx;
        int ry = location.y - shifty;

        // clamp in bounds of scene about the component
        if (location.x < 0)
        {
            // The centre is pinned to the left edge, so half the component lies outside the scene.
            // With a width of 20 the corner x is -10.
            rx = 0 - shiftx;
        }
        else if (location.x >= size.width)
        {
            // A location equal to the width is also clamped. For example, a scene 800 wide and a
            // component 20 wide give a corner x of 790.
            rx = size.width - shiftx;
        }
        if (location.y < 0)
        {
            // The centre is pinned to the top edge.
            ry = 0 - shifty;
        }
        else if (location.y >= size.height)
        {
            // The centre is pinned to the bottom edge. A location equal to the height is also
            // clamped.
            ry = size.height - shifty;
        }

        // relocate location 
        return new Point(rx, ry); 
    }

    /**
     * addToSelectedLayer(AgentInstance) adds the instance to the currently
     * selected layer
     * @param agentInstance - instance to add
     */
    public void addToSelectedLayer(AgentInstance agentInstance)
    {
        // change agentInstance layer to add to current
        agentInstance.layer = tabs.getTitleAt(tabs.getSelectedIndex());
        // The instance's layer is set to the selected tab's title first, so the lookup in
        // addInstance finds that tab.
        addInstance(agentInstance);
    }

    /** 
     * addInstance(AgentInstance) adds an agent instance 
     *
     * @param agentInstance - an AgentInstance to add
     */
    public void addInstance(AgentInstance agentInstance)
    {
        // deselect current selection 
        deselect();
        
        // reference to component corresponding to agentInstance.layer 
        int select = NONE;

        // determine which layer the item corresponds to
        for (int i = 0; select == NONE && i < tabs.getTabCount(); i++)
        {
            // Titles are matched ignoring case. The first matching tab wins, and the loop stops
            // once select is set.
            if (agentInstance.layer.equalsIgnoreCase(
                        tabs.getTitleAt(i)))
            {
                select = i;
            }
        }

        // With no matching tab nothing is added, and the selection stays cleared by deselect
        // above. Otherwise scale is multiplied by the scenario factor, and rotation is converted
        // from degrees to radians, so 90 becomes π/2.
        if (select != NONE)
        {
            // add to the corresponding layer
            // select selectedLayer
            tabs.setSelectedIndex(select); 

            // find index of x field
            int xIndex = AgentManager.indexOfInstanceField(agentInstance.fields,
                        "x");

            // find index of y field
            int yIndex = AgentManager.indexOfInstanceField(agentInstance.fields,
                        "y");

            // x,y location of the agent
            Point location = new Point();

            // set x,y location
            location.x = (int)(Double.parseDouble(
                        agentInstance.fields[xIndex].value));

            // Coordinates are parsed as doubles and truncated toward zero, so "12.9" becomes 12
            // and "-3.7" becomes -3. Text that is not a number throws NumberFormatException.
            location.y = (int)(Double.parseDouble(
                        agentInstance.fields[yIndex].value));

            // convert to gui space
            location = scenario.toScreenCoords(location);

            // find index of rotation field
            int rotateIndex = AgentManager.indexOfInstanceField(
                    agentInstance.fields, "rotate");

            // find index of scale field
            int scaleIndex = AgentManager.indexOfInstanceField(
                    agentInstance.fields, "scale");

            // find index of visual name field
            int visualIndex = AgentManager.indexOfInstanceField(
                    agentInstance.fields, "agentVisualName");

            // the visual of the agent
            Transform agentVisual = AgentManager.findVisualisation(
                    agentInstance.fields[visualIndex].value);

            // get a new agent component
            AgentIcon o = new AgentIcon(
                    agentInstance.name, agentVisual,
                    Double.parseDouble(agentInstance.fields[
                        scaleIndex].value) * scenario.getUnitScale(),
                    Double.parseDouble(agentInstance.fields[
                        rotateIndex].value)/180.0*Math.PI);

            // set location of new agent component, centered in bounds
            o.setLocation(clampCentered(location, o));
 
            // add to the layer
            getCurrentLayer().
                getScene().add(o);

            // select newly added item 
            o.setSelected(true);

            // item is now selected
            selectedAgent = o;
            // This stores the instance's own layer string, which may differ in case from the tab
            // title.
            selectedLayer = agentInstance.layer;

            // validate new layer 
            getCurrentLayer().
                getScene().validate();
            getCurrentLayer().
                getScene().repaint();
        }
    }

    /** 
     * selectAgent - select an agent in scene space
     * @param name - name of agent to select
     * @return component selected or null 
     */
    public AgentIcon selectAgent(String name)
    {
        // Only the current tab is searched. Agents on other layers are not found.
        AgentIcon select = null;
        // components of the current layer
        Component[] selectedComponents;

        // get all components in this scene 
        selectedComponents = getCurrentLayer().
            getScene().getComponents();

        // if object has an agent name and this name matches argument..
        for ( int i = 0;  i < selectedComponents.length; i++)
        {
            // Components that are not agents are skipped.
            if (selectedComponents[i] instanceof AgentIcon)
            {
                // does names match
                if (((AgentIcon)
                            selectedComponents[i]).
                    getName().equalsIgnoreCase(name))
                {
                    // layer selectedAgent belongs to 
                    selectedLayer = 
                        tabs.getTitleAt(
                                tabs.getSelectedIndex());

                    // selectedAgent
                    selectedAgent = (AgentIcon)selectedComponents[i];

                    // selectedAgent 
                    selectedAgent.setSelected(true);

                    // assign output value
                    select = selectedAgent;

                    // indicate finished searching scene for name
                    i = selectedComponents.length-1;
                }
            }
        }

        // ensure no selectedAgent if fail
        if (select == null)
        {
            // no item selected 
            selectedAgent = null;
            selectedLayer = null;
        }

        // validate new layer 
        getCurrentLayer().
            getScene().validate();
        getCurrentLayer().
            getScene().repaint();
        // Returns null when no component on the current layer has a matching name.
        return select;
    }

    /** 
     * selectAt - select an agent in scene space
     * @param x - x coordinate
     * @param y - y coordinate 
     * @return - item that was selected or null 
     */
    public AgentIcon selectAt(int x, int y)
    {
        // item to be returned if needed
        AgentIcon select = null;

        // item found in current layer
        Component temp = null;

        // only search if x/y is in range of layer
        if (x >= 0 && x <= size.width &&
                y >= 0 && y <= size.height)
        {
            // get component in scene at x and y
            temp = getCurrentLayer().
                getScene().getComponentAt(x, y);
        }

        // determine the agentType and agentName at x and y
        if (temp != null && temp.getName() != SCENE)
        {
            // layer the selectedAgent belongs to 
            selectedLayer = tabs.getTitleAt(tabs.getSelectedIndex());

            // select the item
            selectedAgent = (AgentIcon)temp;
            // Any component whose name is not the SCENE constant, compared by reference, is
            // treated as an agent and cast.
            selectedAgent.setSelected(true);
            select = selectedAgent;
        }
        else
        {
            // no item selected 
            selectedAgent = null;
            // A click outside the scene or on the scene itself clears the selection.
            selectedLayer = null;
        }

        // validate new layer 
        getCurrentLayer().
            getScene().validate();
        getCurrentLayer().
            getScene().repaint();

        // return item selected
        return select;
    }

    /** 
     * deselect() deselects selectedAgent
     */
    public void deselect()
    {
        // The agent and its layer are set and cleared together, so both must be present for a
        // deselection.
        if (selectedAgent != null && selectedLayer != null)
        {
            // deselect o
            selectedAgent.setSelected(false);

            // nothing is selected anymore
            selectedAgent = null;
            selectedLayer = null;
        }

        // validate new layer 
        getCurrentLayer().
            getScene().validate();
        getCurrentLayer().
            getScene().repaint();
    }

    /**
     * moveSelected(int, int) move the location of the selected component to 
     * point(x,y) where x,y is in scene space.
     *
     * @param x - x coordinate of new location for selected component
     * @param y - y coordinate of new location for selected component
     * @return the coordinates used to set the location of the component
     *
     */
    public Point moveSelected(int x, int y)
    {
        // clampCentered components center in bounds
        selectedAgent.setLocation(clampCentered(
                    new Point(x, y), selectedAgent));

        // location used to place component
        return new Point(x, y);
    }

    /** 
     * replaceInstance(Object) replaces the selected instance with instance
     * @param instance - An AgentInstance to replace selected
     */
    public void replaceInstance(Object instance)
    {
        // the replacement instance
        AgentInstance agentInstance = (AgentInstance)instance;

        ((ScenePanel)tabs.getComponentAt(tabs.getSelectedIndex())).
            getScene().remove(selectedAgent);

        // add new agent instance 
        addInstance(agentInstance);
    }

    /**
     * Applies the new size to the canvas of every layer and to the shared size object.
     */
    public void setSize(Dimension newSize)
    {
        // Every layer's canvas receives the same preferred and maximum size.
        for (int i=0; i < tabs.getComponentCount(); i++)
        {
            // get each layer
            ScenePanel layer = 
                (ScenePanel)tabs.getComponentAt(i);
            
            // set preferred and maximum scene size to size
            layer.getScene().setPreferredSize(newSize);
            layer.getScene().setMaximumSize(newSize);

            // also set the size of the object in case 
            // preferred and maximum do not work.
            size.width = newSize.width;

            // Written on every pass with the same values. An empty tab set would leave size
            // unchanged.
            size.height = newSize.height;

            // set new size of each layer 
            layer.getScene().revalidate();
        }

        // repaint new layer 
        getCurrentLayer().
            getScene().repaint();
    }

    /**
     * The new origin is stored so that layers added later receive it.
     */
    public void setOrigin(Point newOrigin)
    {
        // set new origin
        origin = newOrigin;
        
        // Every layer receives the same origin object.
        for (int i=0; i < tabs.getComponentCount(); i++)
        {
            // get each layer
            ScenePanel layer = 
                (ScenePanel)tabs.getComponentAt(i);
            
            // set the origin of each layer
            layer.setMousePoint(origin);

            // revalidate 
            layer.getScene().revalidate();
        }
        // repaint new layer 
        getCurrentLayer().
            getScene().repaint();
    }

    /**
     * All layers are given the same image object.
     */
    public void setImagePath(String path)
    {
        // createImage is not cached by the toolkit, so a changed file at the same path is read
        // again, unlike getImage in the constructor.
        image = Toolkit.getDefaultToolkit().createImage(path);

        // Every layer is handed the new image.
        for (int i=0; i < tabs.getComponentCount(); i++)
        {
            // get each layer, set each layer to have same image
            ((ScenePanel)tabs.getComponentAt(i)).
                setBackgroundImage(image);
        }

        // validate Scene after setting image
        getCurrentLayer().
            getScene().validate();
        getCurrentLayer().
            getScene().repaint();

    }

    /**
     * Needs more than one tab. After confirmation, every instance is moved to Main and the pane is
     * rebuilt with a single tab.
     */
    public void mergeLayers(EditorWindowController scenario)
    {
        // button labels
        Object[] buttons = {MERGE_LAYERS, DONT_MERGE};

        // if there are at least 2 layers
        if (tabs.getTabCount() > 1)
        {
            // action to perform in response to button
            int answer =
                JOptionPane.showOptionDialog(JackSimEditor.instance,
                        "Merge all layers into the Main?\n\n",
                        "Confirm Merge", JOptionPane.YES_NO_OPTION, 
                        JOptionPane.WARNING_MESSAGE, null,
                        buttons, buttons[1]);

            // if yes, merge the layers
            if (answer == JOptionPane.YES_OPTION)
            {
                // get all agent instances
                Vector instances = scenario.
                    getModel().getList(1);

                //change all instances to Main layer
                for (int i = 0; i < instances.size(); i++)
                {
                    ((AgentInstance)instances.elementAt(i)).layer = MAIN_LAYER;
                }

                // remove any added layers
                tabs.removeAll();

                // add only the main layer after removeAll()
                // create mainLayer
                ScenePanel mainLayer = new ScenePanel(scenario,
                        size, image);
                // A fresh Main layer covering the full scene size.
                mainLayer.setBounds(0,0,size.width, size.height);
                
                // add main layer to scene
                tabs.addTab(MAIN_LAYER, mainLayer);

                // set draw, origin and snap for clean layer
                mainLayer.setShowHatch(drawEnabled);
                // The rebuilt layer takes the current draw and origin settings.
                mainLayer.setMousePoint(origin);
                // setSnapEnabled loops over all tabs, which is now only the new Main layer.
                setSnapEnabled(snapEnabled);

                // reload instances 
                reloadInstances(instances);
            }
            // else, do not merge...
        }
        else
        {
            // warn user that there is nothing to merge
            JOptionPane.showMessageDialog(JackSimEditor.instance, 
                    "No other layers to merge.\n" +
                    "The scene must contain more than one layer\n" + 
                    "in order to merge\n\n", 
                    "Unable to merge", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * The default name is "Layer N", where N is the current tab count. For example, 3 tabs suggest
     * "Layer 3". The new tab is selected and given the current draw, origin and snap settings.
     */
    public void addLayer(EditorWindowController scenario)
    {
        // ask for layer name
        String name = askLayerName("Layer " + 
                tabs.getComponentCount(), tabs); 

        // if layer name is not null
        if (name != null)
        {
            // add layer
            ScenePanel layer = new ScenePanel(scenario,
                    size, image);
            // Same full-scene bounds as the other layers.
            layer.setBounds(0,0,size.width, size.height);
                
            // add layer to scene
            tabs.addTab(name, layer);

            // select newly added layer
            tabs.setSelectedIndex(tabs.getTabCount()-1);
            
            // set draw and origin for clean layers
            layer.setShowHatch(drawEnabled);
            layer.setMousePoint(origin);
        
            // set snap for clean layers 
            layer.setShowCrosshair(snapEnabled);
        }
    }

    /**
     * Removes the selected layer's instances from the scenario's instance vector, then removes its
     * tab.
     */
    public void removeLayer(EditorWindowController scenario)
    {
        String selectedTitle =  tabs.getTitleAt(
                    tabs.getSelectedIndex());

        // if selectedLayer is not equal to main
        if (selectedTitle != MAIN_LAYER)
        {
            // button labels
            Object[] buttons = {REMOVE_LAYER, KEEP_LAYER};

            // action to perform in response to button
            int answer =
                JOptionPane.showOptionDialog(JackSimEditor.instance,
                        "Do you wish to remove the layer,\n" +
                        "\"" + selectedTitle + "\"?\n\n" +
                        "Note: All agent instances in this\n" +
                        "layer will also be removed\n\n",
                        "Confirm Remove", JOptionPane.YES_NO_OPTION, 
                        JOptionPane.WARNING_MESSAGE, null,
                        buttons, buttons[1]);

            // if yes, remove selectedLayer 
            if (answer == JOptionPane.YES_OPTION)
            {
                // get all agent instances
                Vector instances = scenario.
                    getModel().getList(1);

                // remove all instances in this layer
                for (int i = 0; i < instances.size(); i++)
                {
                    // Layers are matched ignoring case. After a removal, i is decremented so the
                    // element that shifted into position i is still checked.
                    if (((AgentInstance)instances.elementAt(i)).layer.equalsIgnoreCase(
                                selectedTitle))
                    {
                        // remove instance
                        instances.remove(i);

                        // decrement i to keep it in step
                        i--; 
                    }
                }

                // remove the tab of the layer
                tabs.removeTabAt(tabs.getSelectedIndex());

            }
            // else, do not remove...
        }
        else
        {
            // warn user that cannot remove the Main layer 
            JOptionPane.showMessageDialog(JackSimEditor.instance, 
                    "Cannot remove the Main layer.\n" +
                    "The scene must contain at least one layer\n\n", 
                    "Unable to remove", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * The new name must differ from the old one ignoring case. Instances on the old layer are
     * moved to the new name before the tab is retitled.
     */
    public void renameLayer( EditorWindowController scenario)
    {
        String selectedTitle =  tabs.getTitleAt(
                    tabs.getSelectedIndex());

        // if selectedLayer is not equal to main
        if (selectedTitle != MAIN_LAYER)
        {
            // ask user for layer name
            String name = askLayerName(selectedTitle, tabs);
                
            // only rename if a new name was given
            if ( name != null && 
                    selectedTitle.equalsIgnoreCase(name) != true)
            {
                // get all agent instances
                Vector instances = scenario.
                    getModel().getList(1);

                // move all instances of this layer to the new name
                for (int i = 0; i < instances.size(); i++)
                {
                    // Layers are matched ignoring case, the same way as in removeLayer.
                    if (((AgentInstance)instances.elementAt(i)).layer.equalsIgnoreCase(
                                selectedTitle))
                    {
                        // rename layer of instance
                        ((AgentInstance)instances.elementAt(i)).layer = name;
                    }
                }

                // get index of selected layer
                int index = tabs.getSelectedIndex(); 

                // set the title of the tab to name
                tabs.setTitleAt(index, name);
            }
        }
        else
        {
            // warn user that cannot rename the Main layer 
            JOptionPane.showMessageDialog(JackSimEditor.instance, 
                    "Cannot rename the Main layer.\n" +
                    "Main is the master layer\n\n", 
                    "Unable to rename", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Repeats the dialog until a non-blank name that matches no tab title, ignoring case, is
     * entered, or until the user cancels. The current title is itself a tab, so re-entering it is
     * rejected.
     */
    public String askLayerName(String name, JTabbedPane tabs)
    {
        // if input is good or if user cancelled
        boolean good = false;
        
        // answer from confirming name
        int answer;

        // name of entered item
        String namea = name;
        // Stays null if the user cancels.
        String namec = null; 
        
        // button labels
        Object[] buttons = {CONFIRM_NAME, CANCEL};

        // make a new input dialogue
        JTextField input = new JTextField();

        // Each pass starts as valid, and the checks below can only clear that.
        do
        {
            // only set to true if good
            good = true; 

            // set default text to namea
            input.setText(namea);

            // get a response
            answer = JOptionPane.showOptionDialog(JackSimEditor.instance,
                    input, "Enter name of the layer",
                    JOptionPane.YES_NO_OPTION, -1, null, 
                    buttons, buttons[0]);
                
            // only notify user if they specified actual string
            if (answer == JOptionPane.YES_OPTION)
            {
                // get text entered by user
                namec = input.getText();
            }
            else
            {
                // user cancelled the dialog
                namec = null;
                // On cancel the loop ends without showing a message.
                good = false;
            }

            // need to ensure namec is not blank
            if (good && namec.compareTo("") == 0)
            {
                // user entered blank string
                good = false; 
            }

            // make sure tab names are unique
            for (int i = 0; good && answer == JOptionPane.YES_OPTION && 
                    tabs != null && i < tabs.getComponentCount(); i++)
            {
                // if the title at each tab is the same as the
                // one entered...it is not unique
                if (tabs.getTitleAt(i).equalsIgnoreCase(namec))
                {
                    // The comparison ignores case, so "main" collides with "Main".
                    good = false;
                }
            }
            
            // notify user that name was not valid 
            if (good == false && answer == JOptionPane.YES_OPTION)
            {
                // setup message 
                String msg;

                // Shown only when the user confirmed an invalid name, never on cancel.
                msg =
                "The layer name must be:\n" +
                " - unique (name must not already exists)\n" +
                " - non-blank (must be a non-empty string)\n" + 
                " - different from the currently specified name";

                // set title correctly
                JackSimEditor.showError(JackSimEditor.instance, 
                        "Invalid layer name", msg);

            }
        } while(good == false && answer == JOptionPane.YES_OPTION);

        // Returns null on cancel, otherwise the accepted text.
        return namec;
    }

    /**
     * Null when nothing is selected.
     */
    public AgentIcon getSelected() 
    {
        // item currently selected
        return selectedAgent; 
    }

    /**
     * Every tab is assumed to hold an ScenePanel.
     */
    public ScenePanel getCurrentLayer()
    {
        return (ScenePanel)tabs.getSelectedComponent();
    }

    /**
     * The stored flag, which is reapplied to layers created later.
     */
    public boolean isDrawEnabled()
    {
        return drawEnabled;
    }
    public void setDrawEnabled(boolean draw)
    {
        // Stored so that layers added later get the same setting.
        drawEnabled = draw;

        // make every scene layer draw the grid 
        for (int i = 0; i < tabs.getTabCount(); i++)
        {
            ScenePanel layer = (ScenePanel)tabs.getComponentAt(i);
            layer.setShowHatch(draw);
        }
    }

    public void setSnapEnabled(boolean snap)
    {
        // Stored so that mergeLayers and addLayer can apply it to new layers.
        snapEnabled = snap;

        // make every scene layer snap to the grid 
        for (int i = 0; i < tabs.getTabCount(); i++)
        {
            ScenePanel layer = (ScenePanel)tabs.getComponentAt(i);
            layer.setShowCrosshair(snap);
        }
    }
    
    /**
     * sets this scenes components to be interactive or not
     * @param interactive true to toggle all components active, false to 
     * deactivate.
     */
    public void setInteractive(boolean interactive)
    {
        // make every scene layer interactive or not
        for (int i = 0; i < tabs.getTabCount(); i++)
        {
            ScenePanel layer = (ScenePanel)tabs.getComponentAt(i);
            // Applied to every tab, not only the selected one.
            layer.setShowGrid(interactive);
        }
    }
}
