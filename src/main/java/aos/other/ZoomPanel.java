/*
 * Declares public fields for a zoom combo box, a zoom slider and a size combo box, plus zoom
 * limits from 50 to 300 percent. ZOOM_LABELS covers that range in 25-point steps, while
 * SLIDER_STEP is 5. DEFAULT_ZOOM and MIN_ZOOM are both 50. The panel listens for vetoable changes.
 */
package aos.other;

import aos.jack.util.JackConfig;
import aos.util.ConfigurationFile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class ZoomPanel extends JPanel
	implements VetoableChangeListener
{
	public JComboBox zoomCombo;
	public JSlider zoomSlider;
	public JComboBox sizeCombo;
	public static final String ICON_PATH =
		"aos/ext/icons/";

	protected static final int DEFAULT_ZOOM = 50;
	protected static final int MAX_ZOOM = 300;
	protected static final int UNIT_ZOOM = 100;
	protected static final int SLIDER_STEP = 5;
	protected static final int MIN_ZOOM = 50;
	protected static final String ZOOM_LABELS[] =
		{"50%", "75%", "100%", "125%", "150%", "175%", "200%", "225%", "250%", "275%", "300%"};
			
	protected static ConfigurationFile config = JackConfig.getInstance();

	protected static final int MIN_WIDTH = 600;
	protected static final int MAX_WIDTH = 700;
	protected static final int SPACING = 10;
	/**
	 * The body is empty and never throws, so no property change is ever vetoed.
	 */
	public void vetoableChange(PropertyChangeEvent p1)
			throws PropertyVetoException
	{
	}
}
