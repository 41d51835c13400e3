package aos.other;

import aos.gw.Coord;
import aos.gw.CoordSpace;
import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.LinkCreateListener;
import aos.gw.LinkInfo;
import aos.gw.LinkPoint;
import aos.gw.TextArea;
import aos.gw.WorkSpace;
import aos.gw.oRoLSoLc;

/**
 * Creates plan links between entities
 **/

public class PlanLinkCreateListener implements LinkCreateListener
{

	/** Create a new link between two entities */
	public void createLink(GEntity source, GEntity sink)
	{
		// Create a plan link
		createPlanLink(source, sink);
	}

	/** Create a link between the source and sink */
	public static void createPlanLink(GEntity source, GEntity sink)
	{
		// Find a root ancestor of the source
		GEntity sroot = source.findEntity("root");

		// Get the controller object 
		PlanGraphEditorHost controller = (PlanGraphEditorHost) ((sroot == null) ? null : sroot.getProperty("controller"));
			
		// Find a root ancestor of the sink
		GEntity skroot = sink.findEntity("root");

		// Create the link if both sink and source have a root ancestor
		if (sroot != null & skroot != null)
		{
			// Get the root data of the source
			PlanGraphNode rootdat = (PlanGraphNode) sroot.getModel(null);

			// Build the link
			GWLink link = buildLink(source, sink, "", null);

			// Get the link text
			String linkText = rootdat.nextLinkLabel();

			// Pass the link to the controller
			controller.graphController.createLink(source, sink, link, linkText).setAttachmentLabel(link);

			// Runs only after the controller has received the new link.
			source.view.unlockAndRepaint();

			// Notify the controller of the source root
			controller.linkChanged(sroot);
		}
	}

	/** Build a link between two entities */
	public static GWLink buildLink(GEntity source, GEntity sink, String text, Coord lcrd)
	{
		LinkInfo linkInfo0 = new LinkInfo();
		linkInfo0.entity = source;
		// Both link ends start with the same 10,10 offset.
		linkInfo0.spacing = new Coord(10.000000,10.000000);

		if (source instanceof LinkPoint)
		{
			linkInfo0.linkPoint = (LinkPoint)source;

			// When the owner of the link point accepts it, the link attaches to the owner instead.
			// The point itself is kept only while its flag is false.
			if (source.entity.holdsLinkPoint(source))
			{
				linkInfo0.entity = source.entity;
				if (linkInfo0.linkPoint.endsOnBorder)
				{
					linkInfo0.linkPoint = null;
				}
			}
		}

		LinkInfo linkInfo1 = new LinkInfo();

		// The source must have a root ancestor, because the result is used here without a null
		// check. For some root data types the link gets no arrow head.
		if (!(source.findEntity("root").getModel(null) instanceof LabelledNoteNodeType))
		{
			// Give the link an arrow head depending on the root data object for the source
			linkInfo1.arrowhead = (oRoLSoLc)WorkSpace.createEntity("SimpleArrow");
		}

		linkInfo1.spacing = new Coord(10.000000,10.000000);
		linkInfo1.entity = sink;

		if (sink instanceof LinkPoint)
		{
			linkInfo1.linkPoint = (LinkPoint)sink;

			if (sink.entity.holdsLinkPoint(sink))
			{
				linkInfo1.entity = sink.entity;
				if (linkInfo1.linkPoint.endsOnBorder)
				{
					linkInfo1.linkPoint = null;
				}
			}
		}

		// Create the new link
		GWLink link = (GWLink) WorkSpace.createEntity("simplePlanLink");
		// The template link is replaced by the link that the source's link container returns.
		link = source.view.createLink(linkInfo0, linkInfo1, null, link);

		// Update the link text
		GEntity linkCText = WorkSpace.createEntity("PlanLinkText");
		setLinkText(linkCText, text);

		// Get the controller object
		PlanGraphHost controller = (PlanGraphHost) source.findEntity("root").getProperty("controller");

		// Set the controller data for the text
		linkCText.setData("controller", controller);

		// Set the controller data for the link
		link.setData("controller", controller);

		linkCText.setData( "link", link );
	
		// With no coordinate given, the text is placed at the origin, 0,0.
		if (lcrd == null)
		{
			lcrd = new Coord(0.000000,0.000000);
		}

		if (linkCText != null)
		{
			link.attach("quarter", lcrd, linkCText, true);
		}

		return link;
	}

	/**
	 * Build a link between two named entities.  If either entity does not exist, then 
	 * a link is not created.
	 **/ 
	public static GWLink buildLinkByName(GEntity source, String slabel, GEntity sink,
		String tlabel, String text, Coord lcrd)
	{
		// Retrieve the source and target
		GEntity src = source.findDescendant(slabel);
		GEntity tgt = sink.findDescendant(tlabel);

		// Returns null when either label does not resolve, and no link is created.
		if ((src != null) && (tgt != null))
		{
			return buildLink(src, tgt, text, lcrd);
		}

		return null;
	}

	/** Returns whether a link may be created between the source and sink */
	public boolean canLinkEnd(GEntity source, GEntity sink)
	{
		return canLink(source, sink);
	}

	/** Returns whether a link may be created between the source and sink */
	public static boolean canLink(GEntity source, GEntity sink)
	{
		// A link is allowed only when both ends have distinct root ancestors whose root data agree
		// in both directions: each side must accept the other.
		GEntity sroot = source.findEntity("root");
		GEntity skroot = sink.findEntity("root");

		// Sink and source should have distinct root ancestors holding root data
		if (sroot != null && skroot != null && sroot != skroot &&
			sroot.getModel(null) instanceof PlanGraphNode &&
			skroot.getModel(null) instanceof PlanGraphNode)
		{
			// Get the source root data
			PlanGraphNode sruodat = (PlanGraphNode) sroot.getModel(null);
	
			// Get the sink root data	
			PlanGraphNode skruodat = (PlanGraphNode) skroot.getModel(null);

			// Determine whether the links should be created
			if ((sruodat != null && skruodat != null &&
				sruodat.acceptsLinkTo(skruodat) && skruodat.acceptsLinkFrom(sruodat)))
			{
				return true;
			}
		}

		return false;
	}

	/** Set the text of a plan link */
	public static void setLinkText(GEntity linkCText, String text)
	{ 
		// Find the label entity
		GEntity vedLabelText = linkCText.findDescendant("text.label");

		if ((vedLabelText != null) && (vedLabelText instanceof TextArea))
		{
			// Use an empty text for null
			if (text == null)
			{
				// Null text becomes empty, so the label is cleared instead of left unchanged.
				text = "";
			}

			// Get the text area for the label
			TextArea labelText = (TextArea) vedLabelText;

			// Set the label text
			labelText.text = text;

			labelText.sizeToText();

			if (linkCText instanceof CoordSpace)
			{
				CoordSpace clk = (CoordSpace) linkCText;
	
				// The label's two sizes are copied into both coordinate boxes of the link text, so
				// its bounds follow the new text.
				clk.bounds.width = labelText.bounds.width;
				clk.innerBounds.width = labelText.bounds.width;
				clk.bounds.height = labelText.bounds.height;
				clk.innerBounds.height = labelText.bounds.height;
	
				if (labelText.centred)
				{
					// When the label flag is set, this value is half of the first size; for
					// example, a size of 40.0 gives 20.0.
					labelText.bounds.x = labelText.bounds.width / 2.0;
				}
			}
		}
	}
}
