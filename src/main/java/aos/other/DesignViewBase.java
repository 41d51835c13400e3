package aos.other;

import aos.gui.InternalFrame;
import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.WorkSpace;
import aos.util.PropertyResources;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;

/**
* Base class for the design panels.
*/
public abstract class DesignViewBase
	extends JPanel
	implements MouseListener {

	/** Where to find plan template icons. */
	public static final String ICON_PATH = "aos/ext/icons/";

	// Zoom in percent per the following:
	// MIN_ZOOM  = Minimum zoom percent
	// MAX_ZOOM  = Maximum zoom percent
	// ZOOM_STEP = Step between zoom values
	// ZOOM_SLIDER_MIN = First item in slider.
	protected static final int MIN_ZOOM         = 50;
	/**
	 * ZOOM_LABELS span MIN_ZOOM to MAX_ZOOM; keep them in step if either bound changes.
	 */
	protected static final int MAX_ZOOM         = 300;
	/**
	 * DEFAULT_ZOOM matches the label "100%" at index 2.
	 */
	protected static final int DEFAULT_ZOOM     = 100;
	/**
	 * Finer than the 25% spacing of ZOOM_LABELS, so the slider can reach values with no label.
	 */
	protected static final int ZOOM_STEP        = 5;
	/**
	 * Equal to MIN_ZOOM, so slider position 0 maps to 50%.
	 */
	protected static final int ZOOM_SLIDER_MIN  = 50;

	/**
	 * Eleven labels; index i stands for 50 + 25*i percent, e.g. index 4 is 150%.
	 */
	protected static final String[] ZOOM_LABELS 
		= { "50%", "75%", "100%", "125%", "150%",
		    "175%", "200%", "225%", "250%", "275%", "300%", };

	// Zoom scale factor
	protected static final double ZOOM_SCALE_FACTOR = 1.25;

	/** Containing frame. */
	protected InternalFrame frame;

	/** Component that holds keyboard focus. */
	protected JComponent focusComponent;

	/** Workspace containing design items for this view. */
	protected WorkSpace workSpace;

	/** Zoom slider in tool bar. */
	protected JSlider zoomSlider;

	/** Descriptive-mode toggle button in tool bar. */
	protected JToggleButton toggleButton;

	/** Zoom combo box in tool bar. */
	protected JComboBox zoomCombo;

	/** The design view shown in this panel. */
	public AnalystDesignView designView;

	/** Whether entities show their descriptions instead of their names. */
	public boolean descriptive = false;

	// The following indicate the various view modes.
	// Subclasses may use a switch on these values to determine behaviour.

	/** Mode for normal operation. */
	public static final int MODE_NORMAL = 0;

	/** Mode for "make link" operation. */
	public static final int MODE_LINK = 1;

	/** Current operation mode.  Default is normal. */
	protected int mode = MODE_NORMAL;

	// Whether the design has been modified.
	protected boolean modified = false;

	// Flags that can be used to modify the look of the design view.
	protected int flags = 0x5FF;	// Bits 0-8 and 10 set.

	/** Default line spacing between items. */
	protected static final int DEFAULT_MARGIN = 10;

	/** If false, disable user events in design view. */
	public boolean enabled = true;

	/** If false, disables changes to design in this view. */
	public boolean locked = false;

	/** Localized resources for design views. */
	public static PropertyResources resources =
		new PropertyResources("aos/jack/ed/resources/DesignViewPanel-i18n");

	/** The default type label for unknown types. */
	public static final String UNKNOWN_TYPE_LABEL =
		resources.getStringProperty("type.unknown.label");

	/** The label shown for the unnamed package. */
	public static final String UNNAMED_PACKAGE_LABEL =
		resources.getStringProperty("package.unnamed.label");

	/** Factory for documentation items. */
	public static final DesignDocHandler DOC_ITEM = new DesignDocHandler();


	/**
	* Static initializer to set location of data dictionary for design editors.
	*/
	static {
		// The system property jack.ed.designTypes overrides the default path; read once at class
		// load, so setting it later has no effect.
		String dictName = System.getProperty("jack.ed.designTypes",
						"aos/jack/ed/resources/designTypes.dat");
		// Runs before any design view exists, since it is in the static initializer.
		WorkSpace.omOlIPwD(dictName);
	}


	// -------------------------------------------------------------------------
	// Mouse events.
	// For a drawing pane, you should override mousePressed, etc and forward
	// the calls to enclosing shape, if you have more than one shape in display.
	// -------------------------------------------------------------------------

	/** Grab keyboard focus and select the containing frame. */
	public void mouseClicked(MouseEvent event) { 
		// Grab keyboard focus if not already held.
		if (focusComponent != null && !focusComponent.hasFocus()) {
			// Skipped when focusComponent is null.
			focusComponent.requestFocus();
		}
		// Also try to grab the frame too.
		try {
			// A vetoed selection is only logged; the click is otherwise handled normally.
			if (frame != null && !frame.isSelected()) frame.setSelected(true);
		}
		catch (PropertyVetoException ex) { System.err.println("Couldn't get focus."); }
	}

	/** Ignored. */
	public void mouseEntered(MouseEvent event) {}

	/** Ignored. */
	public void mouseExited(MouseEvent event) {}

	/** Ignored. */
	public void mousePressed(MouseEvent event) {}

	/** Ignored. */
	public void mouseReleased(MouseEvent event) {}


	// -------------------------------------------------------------------------
	// Getters and setters.
	// -------------------------------------------------------------------------

	/** Return the view mode.  May be one of the MODE_ values. */
	public int getMode() { return mode; }

	/** Set the flags. */
	public void setFlags(int flags) { this.flags = flags; }

	/** Get the flags. */
	public int getFlags() { return flags; }

	/** Bit 0x0001 is set. */
	public boolean hasBit1() { return (flags & 0x0001) != 0;}

	/** Bit 0x0002 is set. */
	public boolean hasBit2() { return (flags & 0x0002) != 0;}

	/** Bit 0x0004 is set. */
	public boolean hasBit4() { return (flags & 0x0004) != 0;}
	
	/** Bit 0x0008 is set. */
	public boolean hasBit8() { return (flags & 0x0008) != 0;}

	/** Bit 0x0010 is set. */
	public boolean hasBit16() { return (flags & 0x0010) != 0;}

	/** Bit 0x0020 is set. */
	public boolean hasBit32() { return (flags & 0x0020) != 0;}
	
	/** Any of the bits in "n" is set. */
	public boolean hasFlag(int n) { return (flags & n) != 0;}


	// -------------------------------------------------------------------------
	// Various requests.
	// -------------------------------------------------------------------------

	/** Called when enclosing frame is opened. */
	public void onOpen() {}

	/** Called when enclosing frame is closed. */
	public void onClose() {}

	/** Clear any indirect links in workspace. */
	public void removeIndirectLinks() {
		// workSpace must be set; a null workspace throws here.
		Enumeration e = workSpace.children.elements();
		while (e.hasMoreElements()) {		
			GEntity entity = (GEntity) e.nextElement();
			// Only GWLink entities are examined; other entities are left in place.
			if (entity instanceof GWLink) {
				GWLink link = (GWLink) entity;
				// Matches on the literal key "IndirectLink", the same value as
				// DesignConstants.INDIRECT_LINK.
				if (link.getProperty("IndirectLink") != null) {
					workSpace.removeLink(link);
				}
			}
		}	
		// Called once after the loop, even when no link was removed.
		workSpace.repaint();
	}


	/** Set the view mode.  May be one of the MODE_ values. */
	public void setMode(int mode) { this.mode = mode; }

	/** Called when the selection has become non-empty. */
	public void enableDeleteButton() {}

	/** Called when the selection has become empty. */
	public void disableDeleteButton() {}

	/** Create a design object of the given type at x, y.  This default creates nothing. */
	public void createDesignObject(DesignFactoryProvider type, int x, int y) {}

}
