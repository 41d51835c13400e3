package aos.swing.util;

import javax.swing.DefaultBoundedRangeModel;

/**
 * Range model that sends no change events while the value is adjusting.
 */
public class FixedBoundedRangeModel extends DefaultBoundedRangeModel
{
	public FixedBoundedRangeModel()
	{
	}
	public FixedBoundedRangeModel(int value,
		int extent,
		int min,
		int max)
	{
		super(value,extent,min,max);

	}
	
	// suppress change events while the value is still adjusting
	protected void fireStateChanged() 
	{
		// Events are dropped during a drag. Clearing valueIsAdjusting changes state again and
		// fires one final event with the settled value.
		if (!getValueIsAdjusting()) 
		{
			super.fireStateChanged();
    }
	}
}
