/*
 * Shows a modal dialog that collects a name, category and visual for a new agent type, and hands
 * the result back through getAgentType. The constructor fills a fresh AgentType with the default
 * fields from AgentManager, lays the form out inside a JOptionPane, and then blocks on
 * setVisible(true) until a button hides the dialog. Choosing another visual rebuilds the preview
 * icon through itemStateChanged. The create button runs validateName, which copies the form into
 * the AgentType only when the name passes. The cancel button sets the AgentType to null, so
 * callers read null as cancelled.
 */
package aos.jack.sim.jse;

import aos.jack.sim.visual.awt.DefineNamed;
import aos.jack.sim.visual.awt.Transform;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class CreateAgentTypeDialog
	extends 
		JDialog
	implements 
		ItemListener{
		
	private final String dialogTitle=" Create Agent Type";
	private final String agentTypeLabel="Agent Type";
	private final String createButton="Create Agent Type";
	private final String cancelButton="Cancel";
	
	private final Dimension labelSize=new Dimension(130,20);
	private final Dimension fieldSize=new Dimension(200,20);
	
	/**
	 * agentTypes holds the existing AgentType objects used for the duplicate-name check;
	 * visualNames holds the names of the visual definitions, in the same order.
	 */
	private Vector agentTypes,visualNames;
	
	private JLabel nameLabel;
	private JLabel categoryLabel;
	private JLabel visualNameLabel;
	private JLabel previewLabel;
	private JTextField nameField;
	private JComboBox categoryCombo;
	private JComboBox visualNameCombo;
	private JOptionPane optionPane;
	
	private String defaultName;
	private String visualName;
	private AgentIcon preview;
	private JPanel previewPanel;
	private AgentType agentType;
	private Vector items;


	public CreateAgentTypeDialog(Vector categories,Vector agentTypes,Vector visualDefinitions){
		//The dialog is modal, so the calling code is suspended until the dialog returns.
		super(JackSimEditor.instance,true);
		setTitle(dialogTitle);	
		
		agentType=new AgentType();
		
		// The three AgentManager arrays are read in parallel by index and must be the same length.
		agentType.fields=new FieldData[AgentManager.PROPERTY_NAMES.length];
		FieldData fieldData;
		for(int i=0;i<AgentManager.PROPERTY_NAMES.length;i++){
			fieldData=new FieldData();
			fieldData.name=AgentManager.PROPERTY_NAMES[i];
			fieldData.type=AgentManager.PROPERTY_TYPES[i];
			fieldData.defaultVal=AgentManager.PROPERTY_DEFAULTS[i];
			agentType.fields[i]=fieldData;
		}
		
		
		this.agentTypes=agentTypes;		
		// Numbers the default past the existing types, e.g. three existing types give "Agent Type
		// 4".
		defaultName="Agent Type "+String.valueOf(agentTypes.size()+1);
		// Starts from the default value of the agentVisualName field, so the combo and the preview
		// open on that visual.
		visualName=agentType.fields[AgentManager.indexOfField(agentType.fields,"agentVisualName")].defaultVal;
		
				
		this.visualNames=new Vector();
		DefineNamed def;
		for(int i=0;i<visualDefinitions.size();i++){
				def=(DefineNamed)visualDefinitions.elementAt(i);				
				visualNames.add(def.name);
		}
		
		JPanel panel=new JPanel(new GridLayout(3,1,5,10));
		
		//AgentType name
		nameLabel=new JLabel("Agent Type name:");
		nameLabel.setPreferredSize(labelSize);
		nameLabel.setMaximumSize(labelSize);		
		nameField=new JTextField(defaultName);
		nameField.setPreferredSize(fieldSize);
		nameField.setMaximumSize(fieldSize);		
		JPanel fieldPanel=new JPanel();
		fieldPanel.setLayout(new BoxLayout(fieldPanel,BoxLayout.X_AXIS));
		fieldPanel.add(nameLabel);
		fieldPanel.add(nameField);		


		//Category Combo
		categoryLabel=new JLabel("Category:");
		categoryLabel.setPreferredSize(labelSize);
		categoryLabel.setMaximumSize(labelSize);		
		categoryCombo=new JComboBox(categories);
		// Selecting index 0 needs at least one category, because Swing rejects index 0 on an empty
		// combo.
		categoryCombo.setSelectedIndex(0);
		categoryCombo.setPreferredSize(fieldSize);
		categoryCombo.setMaximumSize(fieldSize);		
		JPanel comboPanel=new JPanel();
		comboPanel.setLayout(new BoxLayout(comboPanel,BoxLayout.X_AXIS));
		comboPanel.add(categoryLabel);
		comboPanel.add(categoryCombo);		
		
		//VisualName Combo		
		visualNameLabel=new JLabel("Visual Name:");
		visualNameLabel.setPreferredSize(labelSize);
		visualNameLabel.setMaximumSize(labelSize);		
		visualNameCombo=new JComboBox(visualNames);
		// indexOf gives -1 when the default visual is not among the definitions, which leaves the
		// combo with no selection.
		visualNameCombo.setSelectedIndex(visualNames.indexOf(visualName));
		visualNameCombo.setPreferredSize(fieldSize);
		visualNameCombo.setMaximumSize(fieldSize);				
		visualNameCombo.addItemListener(this);		
		JPanel visualNamePanel=new JPanel();
		visualNamePanel.setLayout(new BoxLayout(visualNamePanel,BoxLayout.X_AXIS));
		visualNamePanel.add(visualNameLabel);
		visualNamePanel.add(visualNameCombo);		
			
		//VisualName Preview
		previewLabel=new JLabel("Visual Preview:");
		previewLabel.setPreferredSize(labelSize);
		previewLabel.setMaximumSize(labelSize);		
		Transform t=AgentManager.findVisualisation(visualName);
		// The preview is labelled with the default name, not with what the user types.
		preview=new AgentIcon(defaultName,t,t.scale,t.theta);
		previewPanel=new JPanel(new FlowLayout(FlowLayout.LEFT,0,10));
		previewPanel.add(previewLabel);
		previewPanel.add(preview);				
		
		panel.add(fieldPanel);
		panel.add(comboPanel);
		panel.add(visualNamePanel);
		
		JPanel outerPanel=new JPanel();
		outerPanel.setLayout(new BoxLayout(outerPanel,BoxLayout.Y_AXIS));		
		outerPanel.add(panel);
		outerPanel.add(previewPanel);		
		
		Object[] options={createButton,cancelButton};		
		optionPane=new JOptionPane(outerPanel,
								   JOptionPane.PLAIN_MESSAGE,
								   JOptionPane.YES_NO_OPTION,
								   null,
								   options,
								   options[0]);	
		optionPane.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e){
				Object value=optionPane.getValue();
				// Resetting the value lets the same button fire again after a failed validation,
				// since a change is reported only when the value differs. The reset itself
				// re-enters this listener with UNINITIALIZED_VALUE, which matches neither button.
				optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
				if(value.equals(createButton)){
					// Hiding the dialog ends the blocking setVisible(true) in the constructor; an
					// invalid name keeps the dialog open.
					if(validateName()){ 
						setVisible(false);	
					}
				}
				if(value.equals(cancelButton)){
					agentType=null;
					setVisible(false);			
				}
			}
		});
		setContentPane(optionPane);		

		pack();
		// Centres the packed dialog, e.g. a 1024x768 screen and a 300x200 dialog give location
		// (362,284).
		Dimension d=JackSimEditor.instance.getScreenSize();
		setLocation(d.width/2-getWidth()/2,d.height/2-getHeight()/2);
		setResizable(false);
		
		//Set default behaviour of X button
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// With the X button ignored, only the two option buttons can end the dialog, and this call
		// blocks until one of them hides it.
		setVisible(true);
	}//CreateAgentTypeDialog
	
	/**
	 * A change in the combo fires two item events, so the comparison with visualName makes only
	 * the first one rebuild the preview; pack then resizes the dialog to fit the new icon.
	 */
	public void itemStateChanged(ItemEvent e){
		String state=visualNameCombo.getSelectedItem().toString();
		if(!state.equals(visualName)){
			visualName=state;			
			previewPanel.remove(preview);
			Transform t=AgentManager.findVisualisation(visualName);				
			preview=new AgentIcon(defaultName,t,t.scale,t.theta);	
			previewPanel.add(preview);	
			pack();
			validate();
			repaint();			
		}
	}
	
	/**
	 * Rejects a blank name, or one that matches an existing type ignoring case (e.g. "truck" when
	 * "Truck" exists), and shows the message. Otherwise it writes the name, visual and category
	 * into agentType and into its typeName and agentVisualName field defaults. Returns true only
	 * when no message was set.
	 */
	public boolean validateName(){
		String msg=null;
		String name=nameField.getText();
		if(name.compareTo("")==0){
			msg="Agent type name cannot be blank!";
			nameField.requestFocus();
			nameField.selectAll();
		}
		for(int i=0;i<agentTypes.size();i++){
			if(((AgentType)agentTypes.elementAt(i)).typeName.equalsIgnoreCase(name)){
				msg="Invalid agent type name.\n\n"+
					"The agent type name must be:\n"+
					" - unique (name must not already exists)\n"+
					" - non-blank (must be a non-empty string)\n"+
					"\n";
			}
		}

		if(msg!=null){
			 JackSimEditor.showError(JackSimEditor.instance,
								   "Invalid name",
								   msg);
		}
		else{
			agentType.typeName=name; 
			int i=AgentManager.indexOfField(agentType.fields,"typeName");
			agentType.fields[i].defaultVal=name;
			i=AgentManager.indexOfField(agentType.fields,"agentVisualName");				
			agentType.fields[i].defaultVal=visualName;
			agentType.category=categoryCombo.getSelectedItem().toString();
		}
				
		return msg==null;
	}
	
	public AgentType getAgentType(){
		return agentType;
	}
		
}//CreateAgentTypeDialog
