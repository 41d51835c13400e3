package aos.other;

/**
 * Puts the class file of the given class under the licence check, so that
 * a changed class fails the check.
 */
public class ProtectionGuard extends ClassResourcePath
{
	/**
	 * The class is passed on to ClassResourcePath unchanged.
	 */
	public ProtectionGuard (Class c)
	{
		super (c);
	}
}
