package aos.jack.ed;

/** An object that can tell whether it is valid and describe itself.
*/

public interface Describable
{
	public boolean isValid();
	
	/**
	 * Gives a text description of the object.
	 */
	public String describe();

}
