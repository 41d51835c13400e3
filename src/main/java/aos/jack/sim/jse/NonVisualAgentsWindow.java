/*
 * Lists the non-visual agents as a vertical column of labels in a scrolling, non-modal dialog, and
 * marks the selected label with a green border. Size and position come from the editor settings,
 * and screen-relative defaults are written back into the settings when they are unset. The
 * EditorWindowController passed in receives mouse and drop events on the list panel. Callers drive
 * the list through setAgents, addAgentLabel, selectLabelAt, renameAgentLabel and
 * removeSelectedLabel, which share the selectedLabel field.
 */
package aos.jack.sim.jse;

import aos.jack.sim.jse.rt.AgentInstance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

class NonVisualAgentsWindow
	extends
		JDialog
	implements
		ComponentListener{
		
	public static final String PANEL_NAME="NonVisWindow";
	private final Dimension desktopSize=JackSimEditor.instance.getScreenSize();
	/**
	 * Defaults are fractions of the screen; e.g. a 1920x1080 screen gives a 326x410 window whose
	 * right edge sits near x=1843, at y=162.
	 */
	private final Dimension defaultSize=new Dimension(desktopSize.width*17/100,desktopSize.height*38/100);
	private final Point defaultLocation=new Point(desktopSize.width*96/100,desktopSize.height*15/100);
	
	private final Color borderColor=Color.green;
	private final int borderWidth=2;
		
	private final int labelHeight=20;	
	private final String title="Non Visual Agents";

	private JScrollPane scrollPane;
	private JLabel selectedLabel;
	private JPanel agentPanel;
	private Border selectedBorder;
	
	public NonVisualAgentsWindow(EditorWindowController listener){
		super(JackSimEditor.instance,false);
		setTitle(title);
		JSESettings settings=JackSimEditor.instance.getSettings();

		
		// A value of -1 means unset, and the default replaces it in the settings object so that it
		// is kept there.
		if(settings.nonVisWindowWidth==-1) settings.nonVisWindowWidth=defaultSize.width;
		if(settings.nonVisWindowHeight==-1) settings.nonVisWindowHeight=defaultSize.height;
		setSize(settings.nonVisWindowWidth,settings.nonVisWindowHeight);

		// The x default subtracts the window width, so setSize must run first; e.g. a 326-wide
		// window on a 1920 screen starts at x=1517.
		if(settings.nonVisWindowLocationXVal==-1) settings.nonVisWindowLocationXVal=defaultLocation.x-getWidth();
		if(settings.nonVisWindowLocationYVal==-1) settings.nonVisWindowLocationYVal=defaultLocation.y;
		setLocation(settings.nonVisWindowLocationXVal,settings.nonVisWindowLocationYVal);
		setVisible(settings.nonVisWindow);

		setResizable(true);
		setVisible(settings.nonVisWindow);
		getContentPane().setLayout(new BorderLayout());
		
		agentPanel=new JPanel();
		// The name marks the panel itself, so selectLabelAt can tell a click on empty space from a
		// click on a label.
		agentPanel.setName(PANEL_NAME);
		agentPanel.setLayout(new BoxLayout(agentPanel,BoxLayout.Y_AXIS));
		agentPanel.addMouseListener(listener);
		agentPanel.setDropTarget(new DropTarget(agentPanel,listener));
		scrollPane=new JScrollPane(agentPanel);
		getContentPane().add(scrollPane,BorderLayout.CENTER);
		selectedBorder=BorderFactory.createLineBorder(borderColor,borderWidth);
		selectedLabel=null;						
		
		
		addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent e){
					JackSimEditor.menuBar.setWindowSelected(1,false);							
					}
				});
		addComponentListener(this);
		validate();
	}//NonVisualAgentsWindow
	
	
	public JPanel getAgentPanel(){
		return agentPanel;
	}

	/**
	 * Replaces every label with one per agent. addAgentLabel selects each new label and
	 * clearSelection then clears it, so none of the added labels stays selected.
	 */
	public void setAgents(Vector agents){
		agentPanel.removeAll();
		for(int i=0;i<agents.size();i++){
			addAgentLabel(agents.elementAt(i));
			clearSelection();			
		}
		validate();
		repaint();
	}
		
	public void addAgentLabel(Object rt){
		JLabel label=new JLabel(((AgentInstance)rt).name,JackSimEditor.agentIcon,JLabel.LEFT);
		// Uses the panel's current width; componentResized later sets every label to the width of
		// the scroll pane.
		Dimension d=new Dimension(agentPanel.getWidth(),labelHeight);
		label.setPreferredSize(d);
		label.setMaximumSize(d);
		agentPanel.add(label);
		label.setBorder(selectedBorder);
		selectedLabel=label;		
		validate();
		repaint();
	}
	
	public void removeSelectedLabel(){
		if(selectedLabel!=null){
			agentPanel.remove(selectedLabel);
			selectedLabel=null;
		}		
		validate();		
		repaint();
	}
	
	/**
	 * Selects the label under (x,y) in panel coordinates and returns its text. Returns null with
	 * no selection when the point is over empty panel space or outside the panel.
	 */
	public String selectLabelAt(int x,int y){
		String name=null;
		Component c=agentPanel.getComponentAt(x,y);
		if(c!=null){
			if(c.getName()!=PANEL_NAME){
				selectedLabel=((JLabel)c);
				selectedLabel.setBorder(selectedBorder);
				name=selectedLabel.getText();
			}
		}
		if(name==null) selectedLabel=null;
		return name;
	}	
	
	public void renameAgentLabel(String oldName,String newName){
		Component c[]=agentPanel.getComponents();
		for(int i=0;i<c.length;i++){
			if(c[i] instanceof JLabel){
				if(((JLabel)c[i]).getText().equalsIgnoreCase(oldName)){
					((JLabel)c[i]).setText(newName);
					// Only the first label that matches oldName, ignoring case, is renamed.
					i=c.length-1; //Terminate loop
				}
			}
		}
		repaint();
	}
	
	public void clearSelection(){
		if(selectedLabel!=null){
			selectedLabel.setBorder(null);
			selectedLabel=null;												 
		}
	}	

	public void componentResized(ComponentEvent e){
		scrollPane.validate();
		scrollPane.repaint();
		Component[] c=agentPanel.getComponents();
		// Labels fill the scroll pane less the border on both sides, e.g. a 300-wide pane gives
		// 296x20 labels.
		Dimension d=new Dimension(scrollPane.getWidth()-(borderWidth*2),labelHeight);
		
		// The selection is cleared before resizing and then found again from the old label's
		// position.
		JLabel lastLabel=selectedLabel;
		clearSelection();		
		
		for(int i=0;i<c.length;i++){
			((JLabel)c[i]).setMaximumSize(d);
			((JLabel)c[i]).setPreferredSize(d);
		}
		if(lastLabel!=null){
			selectLabelAt(lastLabel.getX(),lastLabel.getY());
		}
		validate();
		repaint();
	}
	public void componentMoved(ComponentEvent e){}
	public void componentShown(ComponentEvent e){}
	public void componentHidden(ComponentEvent e){}		

}
