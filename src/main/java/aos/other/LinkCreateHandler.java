package aos.other;

import aos.gw.GEntity;
import aos.gw.LinkCreateListener;
import aos.gw.LinkInfo;
import aos.gw.LinkPoint;

public class LinkCreateHandler implements LinkCreateListener
{

	/**
	 * Called to create a link from <code>from</code> to <code>to</code>
	 * @param from the entity the link starts from
	 * @param to the entity the link goes to
	 */
	@Override
	public void createLink(GEntity from, GEntity to)
	{
		System.err.println("Create link from " + from + " to " + to);
		
		LinkInfo fromInfo = new LinkInfo();
		fromInfo.entity = from;

		// A LinkPoint attached to its entity entity makes the link end on that entity; the point
		// itself is kept only while endsOnBorder is false.
		if (from instanceof LinkPoint)
		{
			fromInfo.linkPoint = (LinkPoint)from;
			if (from.entity.holdsLinkPoint(from))
			{
				System.err.println("link from attached linkpoint");
				fromInfo.entity = from.entity;
				
				if (fromInfo.linkPoint.endsOnBorder)
				{
					fromInfo.linkPoint = null;
				}
			}
		}
		
		LinkInfo toInfo = new LinkInfo();
		toInfo.entity = to;

		if (to instanceof LinkPoint)
		{
			toInfo.linkPoint = (LinkPoint)to;
			if (to.entity.holdsLinkPoint(to))
			{
				System.err.println("link to attached linkpoint");
				toInfo.entity = to.entity;
				
				if (toInfo.linkPoint.endsOnBorder)
				{
					toInfo.linkPoint = null;
				}
			}
		}
		
		// Only the source entity's view creates the link, and both ends are passed to it.
		from.view.createLink(fromInfo, toInfo, null, null);
	}

	/**
	 * Returns whether a link from the source may end on the
	 * destination; always allowed.
	 * @param from the entity the link starts from
	 * @param to the entity the link goes to
	 */
	@Override
	public boolean canLinkEnd(GEntity from, GEntity to)
	{
		// Every pair is accepted; the line only logs the request.
		System.err.println("can End from " + from + " on " + to);
		return true;
	}

}
