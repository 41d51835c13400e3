package aos.gui;

/**
 * Objects that implement this are given a chance to do extra initialization
 * with their parent aggregate.
 */
public interface NeedsExtraInit {

	/**
	 * Called with the aggregate that now holds this object.
	 */
	public void extraInit(BaseAggregate parent);

}
