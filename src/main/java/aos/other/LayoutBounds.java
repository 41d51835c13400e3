/*
 * Holds integer position and size fields plus a Utf8Constant parent.
 */
package aos.other;

class LayoutBounds
{
	public int x,y,width,height;
	Utf8Constant parent;
}
