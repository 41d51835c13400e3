/*
 * Shows a non-modal dialog of agent types as icon-and-label entries sorted into tabs, one tab per
 * name passed to the constructor. Each entry is a panel holding a spacer label at index 0, an
 * AgentIcon at index 1 and a name label at index 2, and the select, update and remove methods all
 * depend on that order. Selection state lives in selectedVisual, selectedIndex and
 * currentTabPanel, which selectVisual sets and clearSelection and removeSelectedVisual reset.
 * addAgentTypes must run first to create the tabs, since addAgentType only places types whose
 * category matches an existing tab title.
 */
package aos.jack.sim.jse;

import aos.jack.sim.visual.awt.Transform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

class AgentTypeWindow
	extends JDialog
	implements ComponentListener
{
	public static final String TYPE_WIN_NAME = "AgentTypeWin";

	/**
	 * Sentinel meaning a saved setting is unset, and also "no entry" for tab and entry indexes.
	 */
	private final int NONE = -1;

	/**
	 * Longer names are cut to 21 characters plus "...", which gives exactly 24.
	 */
	private final int MAX_LABEL_LENGTH = 24;

	private final Dimension screenSize = JackSimEditor.instance.getScreenSize();
	/**
	 * Defaults are screen fractions; on a 1920x1080 screen this is 326x648 at location (38, 324),
	 * with integer division dropping fractions.
	 */
	private final Dimension defaultSize = new Dimension(screenSize.width*17/100, screenSize.height*60/100);
	private final Point defaultLocation = new Point(screenSize.width*2/100, screenSize.height*30/100);

	private final Color selectedColor = Color.green;
	private final String title = "Agent Type";

	private JTabbedPane tabbedPane;
	private Vector tabNames;
	private JButton createButton;
	private JButton removeButton;
	private JScrollPane scrollPane;
	private JPanel buttonPanel;

	private DragSource dragSource;
	private AgentIcon selectedVisual;
	private JPanel currentTabPanel;
	/**
	 * Index of the selected entry panel inside currentTabPanel; it is only meaningful while
	 * selectedVisual is non-null.
	 */
	private int selectedIndex;

	private JPanel contentPanel;

	public AgentTypeWindow(EditorWindowController listener, Vector tabNames) 
	{
		super(JackSimEditor.instance, false);

		setTitle(title);

		dragSource = DragSource.getDefaultDragSource();
		selectedVisual = null;
		currentTabPanel = null;

		JSESettings settings = JackSimEditor.instance.getSettings();

		// Unset sizes and positions are replaced by defaults and written back into the settings
		// object, so later reads see concrete values.
		if(settings.agentTypeWindowWidth == NONE)
			settings.agentTypeWindowWidth = defaultSize.width;

		if(settings.agentTypeWindowHeight == NONE)
			settings.agentTypeWindowHeight = defaultSize.height;

		setSize(settings.agentTypeWindowWidth, settings.agentTypeWindowHeight);
	
		if(settings.agentTypeWindowLocationXVal == NONE)
			settings.agentTypeWindowLocationXVal = defaultLocation.x;

		if(settings.agentTypeWindowLocationYVal == NONE)
			settings.agentTypeWindowLocationYVal = defaultLocation.y;

		setLocation(settings.agentTypeWindowLocationXVal, settings.agentTypeWindowLocationYVal);

		setResizable(true);

		// Visibility follows the saved flag, even though the content is added after this call.
		setVisible(settings.agentTypeWindow);

		getContentPane().setLayout(new BorderLayout());
		tabbedPane = new JTabbedPane();
		this.tabNames = tabNames;

		buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(2, 1));
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		createButton = new JButton("Create Agent Type");
		createButton.setActionCommand("Create Agent Type");
		createButton.addActionListener(listener);
		buttonPanel.add(createButton); 
		removeButton = new JButton("Remove Agent Type");
		// The listener receives "Remove Agent" as the command, not the button's text.
		removeButton.setActionCommand("Remove Agent");
		removeButton.addActionListener(listener);
		// Stays disabled until selectVisual finds an entry; clearSelection disables it again.
		removeButton.setEnabled(false);
		buttonPanel.add(removeButton); 

		scrollPane = new JScrollPane(tabbedPane);

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e) 
			{
				// Closing the dialog unchecks menu-bar window entry 0.
				JackSimEditor.menuBar.setWindowSelected(0, false);
			} 
		});

		// Self-registration lets componentResized re-lay the tabs whenever the dialog changes
		// size.
		addComponentListener(this);

		validate();

	}
	
	/**
	 * Lays the tab panels out in rows when the window is wide and in a
	 * single column when it is tall.
	 */
	 public void componentResized(ComponentEvent event)
	{
		// A wide or square window flows entries in rows with 10-pixel gaps, and a tall one stacks
		// them in a column. Each tab component is cast to JPanel.
		if(this.getWidth() >= this.getHeight())
		{
			int numTabs = tabbedPane.getComponentCount();
			for(int i=0; i<numTabs; i++)
			{
				JPanel tempPanel = ((JPanel)tabbedPane.getComponentAt(i));
				tempPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
			}
		
		}
		else
		{
			int numTabs = tabbedPane.getComponentCount();
			for(int i=0; i<numTabs; i++)
			{
				JPanel tempPanel = ((JPanel)tabbedPane.getComponentAt(i));
				tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));
			}

		}

		 validate();
 		 repaint();
	}

	public JPanel getContentPanel() 
	{
		return contentPanel;
	}

	public void addAgentTypes(Vector types, EditorWindowController listener)
	{
		// Tab panels are named TYPE_WIN_NAME so that selectVisual can tell a click on empty tab
		// background from a click on an entry.
		for(int i=0; i<tabNames.size(); i++)
		{
			JPanel panel = new JPanel();
			panel.setName(TYPE_WIN_NAME);
			panel.addMouseListener(listener);
			tabbedPane.addTab((String)tabNames.elementAt(i), panel);
		}

		for(int i=0; i<types.size(); i++)
		{
			AgentType type = (AgentType)types.elementAt(i);
			addAgentType(type, listener);
		}

		// Each addAgentType call selects its new entry, so the selection is cleared once
		// everything is loaded.
		clearSelection();

		if(tabbedPane.getTabCount() > 0)
			tabbedPane.setSelectedIndex(0);

		validate();
		// A synthetic resize event applies the orientation-dependent layout to the newly created
		// tab panels.
		componentResized(new ComponentEvent(this, 0));
	}

	public void addToSelectedTab(Object pos, EditorWindowController listener) 
	{
		AgentType type = (AgentType)pos;
		// The type is moved into the current tab's category, so a tab must be selected. With none
		// selected the index is -1 and getTitleAt throws.
		type.category = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
		addAgentType(type, listener);
	}

	public void addAgentType(Object pos, EditorWindowController listener) 
	{
		AgentType type = (AgentType)pos;
		String name = type.typeName;
		
		clearSelection();

		int tabSelected = NONE;
		// Category matching ignores case and stops at the first matching tab; a type matching no
		// tab is not added.
		for(int i=0; tabSelected == NONE && i < tabbedPane.getTabCount(); i++) 
		{
			if(type.category.equalsIgnoreCase(tabbedPane.getTitleAt(i)))
				tabSelected = i;
		}

		if(tabSelected != NONE) 
		{
			tabbedPane.setSelectedIndex(tabSelected);
			currentTabPanel = (JPanel)tabbedPane.getSelectedComponent();
		
			// These indexes are used without a check, so every type must define all three fields.
			int pVisualIndex = AgentManager.indexOfField(
				type.fields, "agentVisualName");
			int pRotateIndex = AgentManager.indexOfField(
				type.fields, "rotate");
			int pScaleIndex  = AgentManager.indexOfField(
				type.fields, "scale");

			Transform tran = AgentManager.findVisualisation(
				type.fields[pVisualIndex].defaultVal);
			// Rotation is stored in degrees and converted to radians, so 90 becomes 90/180*π =
			// π/2.
			AgentIcon visual =
				new AgentIcon(name, tran,
					 				Double.parseDouble(type.fields[pScaleIndex].defaultVal), 
									Double.parseDouble(type.fields[pRotateIndex].defaultVal) / 180 * Math.PI);
			visual.addMouseListener(listener);
			visual.addMouseMotionListener(listener);	
			dragSource.createDefaultDragGestureRecognizer(visual, DnDConstants.ACTION_COPY, new AgentTypeDragSource(name));

			JLabel label;
			String typeName;
			// For example, a 30-character name shows as its first 21 characters followed by "...".
			if(name.length() > MAX_LABEL_LENGTH) 
				typeName = name.substring(0,MAX_LABEL_LENGTH-3) + "...";
			else
				typeName = name;

			label = new JLabel(typeName);
			label.setAlignmentX(Component.CENTER_ALIGNMENT);
			label.setOpaque(true);
			label.addMouseListener(listener);
			// The component name keeps the full name, because updateAgentType matches entries on
			// it.
			label.setName(name);
			dragSource.createDefaultDragGestureRecognizer(label, DnDConstants.ACTION_COPY, new AgentTypeDragSource(name));

			JPanel typePanel = new JPanel();
			typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.Y_AXIS));
			// The spacer takes index 0 so that the icon and label land at indexes 1 and 2, which
			// the lookups elsewhere rely on.
			typePanel.add(new JLabel(" "));
			typePanel.add(visual);
			typePanel.add(label);
			typePanel.addMouseListener(listener);
			currentTabPanel.add(typePanel);

			// A new entry becomes selected, which highlights its label and enables the remove
			// button.
			selectVisual(visual);

			validate();
			repaint();
		}
	}

	public void removeSelectedVisual() 
	{
		// Removes the whole entry panel from the tab where it was selected, then drops all
		// selection state.
		if(currentTabPanel != null && selectedVisual != null && selectedIndex >=0 ) 
		{
				currentTabPanel.remove(selectedIndex);
				selectedIndex = NONE;
				selectedVisual = null;
				currentTabPanel = null;	
		}

		validate();
		repaint();
	}

	public void updateAgentType(Object pos, EditorWindowController listener, String agentTypeName) 
	{

		// Only the currently selected tab is searched, and an entry matches only when both its
		// icon and label names equal agentTypeName, ignoring case.
		JPanel tabPanel = (JPanel)tabbedPane.getSelectedComponent();
		Component[] typePanels = tabPanel.getComponents(); 

		for(int i=0; i<typePanels.length; i++) 
		{
			JPanel typePanel = ((JPanel)typePanels[i]);
			Component visual = typePanel.getComponent(1);
			Component label = typePanel.getComponent(2);

			if(visual.getName().equalsIgnoreCase(agentTypeName) && label.getName().equalsIgnoreCase(agentTypeName)) 
			{
				AgentType type = (AgentType)pos;
				String name = type.typeName;
	
				// Removing components 1 and 2 and then appending the replacements puts them back
				// at indexes 1 and 2 behind the spacer.
				typePanel.remove(visual);
				typePanel.remove(label);
	
				int pVisualIndex = AgentManager.indexOfField(
					type.fields, "agentVisualName");
				int pRotateIndex = AgentManager.indexOfField(
					type.fields, "rotate");
				int pScaleIndex  = AgentManager.indexOfField(
					type.fields, "scale");
	
				Transform tran = AgentManager.findVisualisation(
					type.fields[pVisualIndex].defaultVal);
				AgentIcon newVisual =
					new AgentIcon(name, tran,
					 				Double.parseDouble(type.fields[pScaleIndex].defaultVal), 
									Double.parseDouble(type.fields[pRotateIndex].defaultVal) / 180 * Math.PI);
				newVisual.addMouseListener(listener);
				newVisual.addMouseMotionListener(listener);	
				dragSource.createDefaultDragGestureRecognizer(newVisual, DnDConstants.ACTION_COPY, new AgentTypeDragSource(name));
				// The replacement is always drawn as selected with a green label. selectedVisual
				// is only redirected when the replaced icon was the selected one.
				newVisual.setSelected(true);
				if(visual == selectedVisual)
					selectedVisual = newVisual;
	
				JLabel newLabel;
				String typeName;
				if(name.length() > MAX_LABEL_LENGTH) 
					typeName = name.substring(0,MAX_LABEL_LENGTH-3) + "...";
				else
					typeName = name;
				newLabel = new JLabel(typeName);
				newLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
				newLabel.setOpaque(true);
				newLabel.addMouseListener(listener);
				newLabel.setName(name);
				newLabel.setBackground(selectedColor);
				dragSource.createDefaultDragGestureRecognizer(newLabel, DnDConstants.ACTION_COPY, new AgentTypeDragSource(name));
	
				typePanel.add(newVisual);
				typePanel.add(newLabel);

				repaint();

				// stop after the first matching panel
				i = typePanels.length - 1;
			}
		}
	}

	public boolean selectVisual(JComponent visual) 
	{
		boolean visualExists = false;
		currentTabPanel = (JPanel)tabbedPane.getSelectedComponent();
		// The reference comparison matches the same constant that was passed to setName on tab
		// panels. A click on tab background, or on the icon that is already selected, takes the
		// else branch.
		if(visual.getName() != TYPE_WIN_NAME && visual != selectedVisual) 
		{
			int index = NONE;
			Component[] components = currentTabPanel.getComponents();
			for(int i=0; i<components.length && index == NONE; i++) 
			{
				// Matching either the icon or the label lets a click on either one select the
				// entry.
				if(((JPanel)components[i]).getComponent(1).equals(visual) ||
					((JPanel)components[i]).getComponent(2).equals(visual)) 
				{
					index = i;
				}
			}

			if(index != NONE) 
			{
				visualExists = true;
				selectedIndex = index;

				JPanel selectedPanel = (JPanel)currentTabPanel.getComponent(selectedIndex);
				// The label at index 2 carries the highlight colour, and clearSelection resets it
				// to null.
				selectedPanel.getComponent(2).setBackground(selectedColor);

				// The icon is always taken from index 1, even when the label was clicked.
				selectedVisual = (AgentIcon)selectedPanel.getComponent(1);
				selectedVisual.setSelected(true);

				removeButton.setEnabled(true);
			}
		}
		else 
		{
			selectedVisual = null;
			currentTabPanel = null;
		}
	
		validate();
		repaint();
		
		return visualExists;
	}

	public void clearSelection() 
	{
		if(selectedVisual != null && selectedIndex >= 0) 
		{
			// This uses the tab panel saved at selection time, not the tab shown now, so the
			// highlight is cleared where it was set.
			JPanel selectedPanel = ((JPanel)currentTabPanel.getComponent(selectedIndex));
			selectedPanel.getComponent(2).setBackground(null);

			selectedIndex = NONE;
			selectedVisual.setSelected(false);
			selectedVisual = null;
			currentTabPanel = null;
		
			removeButton.setEnabled(false);
		}

		validate();
		repaint();
	}

	// Override ComponentListener:
 	public void componentMoved(ComponentEvent event) {}
 	public void componentShown(ComponentEvent event) {}
 	public void componentHidden(ComponentEvent event) {}

}
