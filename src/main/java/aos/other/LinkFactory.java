/*
 * Builds graphic links between entities in a design workspace and keeps their labels in step with
 * the link model. linkWithChoice finds both ends' root entities and file models, picks the
 * LinkUtils choice matching a requested field and reference type, adds the link to the design
 * view, then asks LinkUtils to create the reference, undoing the link if that returns null.
 * buildLink sets up both link ends, creates a simple or indirect link through the workspace,
 * attaches a text label and records the design view on both. setLinkLabel writes the label text,
 * with a reference count when the panel is locked, and resizes the label box; canLink decides
 * which pairs may be joined.
 */
package aos.other;

import aos.gw.Coord;
import aos.gw.CoordSpace;
import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.LinkAttachment;
import aos.gw.LinkCreateListener;
import aos.gw.LinkInfo;
import aos.gw.LinkPoint;
import aos.gw.TextArea;
import aos.gw.WorkSpace;
import aos.gw.oRoLSoLc;
import aos.jack.dicts.BAPI_DesignLink;
import aos.jack.dicts.BAPI_DesignObject;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.ed.LinkUtils;
import aos.jack.ed.DocumentationItems;
import aos.jack.ed.ProjectInfo;

import java.util.Enumeration;

/**
 * Factory class for creating links with proper line styles,
 * and defined link endpoints.
 */
public class LinkFactory implements LinkCreateListener {

	/**
	 * Called as a LinkCreateListener when a link is created.
	 */
	public void createLink(GEntity sourceEntity, GEntity targetEntity) {
		// Passes no field or reference type, so the first link choice is used.
		linkEntities(sourceEntity,targetEntity);
	}


	public static void linkEntities( GEntity sourceEntity,
	                                 GEntity targetEntity ) {

		linkWithChoice( sourceEntity, targetEntity, null, null );
	}


	public static void linkWithChoice( GEntity sourceEntity,
	                                   GEntity targetEntity,
	                                   String linkField,
	                                   String linkRefType ) {

		//for simplicity
		GEntity entity1 = sourceEntity;
		GEntity entity2 = targetEntity;

		//get design view
		GEntity root = entity1.findEntity("root");
		// designView is null when there is no root; both branches below call it, so a root with a
		// design view is expected.
		AnalystDesignView designView = (AnalystDesignView)((root==null) ? null : root.getProperty("designView"));

		//establish source/target
		sourceEntity = entity1.findEntity("root");
		// From here on sourceEntity and targetEntity are the roots, while entity1 and entity2 stay
		// the actual endpoints given to addLink.
		targetEntity = entity2.findEntity("root");

		// Both roots must exist and be visible, otherwise nothing is linked and the modified flag
		// is untouched.
		if ( sourceEntity==null | targetEntity==null ) return;
		if (! (sourceEntity.visible && targetEntity.visible) ) return;

		BAPI_Filename sourceFile;
		BAPI_Filename targetFile;

		sourceFile = (BAPI_Filename)sourceEntity.getModel(null);
		targetFile = (BAPI_Filename)targetEntity.getModel(null);

		// if links not allowed...
		if ( DocumentationItems.isDocumentation(sourceFile) ) {

			//create plain link, since no link interrogation (ie file)
			designView.addLink( entity1,
			                        entity2,
			                        newLink(entity1, entity2, "", null, null),
			                        null,
			                        "" );
		}
		// if not linking to a file...
		else {

			// With no match the loop leaves index 0, so a null field or reference type always
			// selects the first choice.
			LinkUtils.ChoiceInfo [] linkChoices = LinkUtils.getChoices( sourceFile, targetFile );

			int linkIndex = 0;

			// search out the link choice, that matches the ref type and field specified
			for ( int i = 0; i < linkChoices.length; i++ ) {

				if ( linkChoices[i].field.equals(linkField) &&
				     linkChoices[i].refType.equals(linkRefType) ) {

					linkIndex = i;
					break;
				}
			}

			// The link is in the view before its reference is made, so the view's entity observer, told
			// of the component's first change, finds the reference linked. A null result from createLink
			// cancels the link, which is taken out again, and the view is left as modified as it was.
			GWLink link;
			// The modified flag is saved so a cancelled link leaves the view as modified as it was
			// before.
			boolean modified = designView.isModified();
			designView.addLink( entity1,
			                        entity2,
			                        link = newLink( entity1,
			                                 entity2,
			                                 linkChoices[linkIndex].label,
			                                 null,
			                                 null ),
			                        linkChoices[linkIndex],
			                        "" );
			if ( LinkUtils.createLink(
			        (ProjectInfo)designView.getData(), sourceFile, targetFile, linkChoices[linkIndex]) == null ) {
				designView.removeLink( (BAPI_DesignLink)link.getProperty("designLink") );
				entity1.view.removeLink( link );
				designView.setModified( modified );
				return;
			}
		}

		// Reached on both the documentation and the successful choice paths.
		designView.setModified( true );
	}


	public static GWLink newLink( GEntity entity1, GEntity entity2, String msg, String userData, Coord labelOffset) {
		return buildLink( entity1, entity2, msg, userData, labelOffset, false);
	}

	public static GWLink buildLink( GEntity entity1,
									GEntity entity2, 
									String msg, 
									String userData, 
									Coord labelOffset,
									boolean indirect ) {

		//config linkInfoA
		LinkInfo linkInfoA = new LinkInfo();
		// Each end starts at the given entity with 10 by 10 spacing.
		linkInfoA.entity = entity1;
    	linkInfoA.spacing = new Coord(10,10); //default if no spacing algo

		// For a link point held by its container, the container becomes the end; a point marked
		// endsOnBorder is dropped so the link meets the container's edge instead.
		if ( entity1 instanceof LinkPoint ) {
			linkInfoA.linkPoint = (LinkPoint)entity1;
			//if parent of linkPoint is linkPointContainer
			if ( entity1.entity.holdsLinkPoint(entity1) ) {
				linkInfoA.entity = entity1.entity;
				if ( linkInfoA.linkPoint.endsOnBorder ) linkInfoA.linkPoint = null;
			}
		}

		//config linkInfoB
		LinkInfo linkInfoB = new LinkInfo();
		
		BAPI_DesignObject designObject = 
			(BAPI_DesignObject)entity1.findEntity("root").getProperty("designObject");
		
		// Only the target end gets an arrowhead, and only when the source root's design object is
		// not documentation.
		if ( designObject!=null && !DocumentationItems.isDocumentation( (BAPI_Filename)designObject.object ) ) {
			
			linkInfoB.arrowhead = (oRoLSoLc)WorkSpace.createEntity("SimpleArrow");
		}
    	    	
    	linkInfoB.spacing = new Coord(10,10); //default if no spacing algo		
		linkInfoB.entity = entity2;

		if ( entity2 instanceof LinkPoint ) {
			linkInfoB.linkPoint = (LinkPoint)entity2;
			//if parent of linkPoint is linkPointContainer
			if ( entity2.entity.holdsLinkPoint(entity2) ) {
				linkInfoB.entity = entity2.entity;
				if ( linkInfoB.linkPoint.endsOnBorder ) linkInfoB.linkPoint = null;
			}
		}

		//chose link type
		GWLink gwLink;
		// Indirect links carry an IndirectLink data marker and later get an IndirectLinkText label
		// instead of LinkText.
		if (indirect) {
			gwLink = (GWLink)WorkSpace.createEntity("IndirectLink");
			gwLink.setData("IndirectLink", new Object());
		} else {
			gwLink = (GWLink)WorkSpace.createEntity("SimpleLink");
		}

		//create link
		gwLink = entity1.view.createLink( linkInfoA, linkInfoB, null, gwLink );
		// The count starts at 0, so setLinkLabel shows no "(n)" suffix until it is raised.
		gwLink.setData("link.count", new Integer(0));

		//create a label
		GEntity label;
		if (indirect) {
			label = WorkSpace.createEntity("IndirectLinkText");
		} else {
			label = WorkSpace.createEntity("LinkText");
		}
		setLinkLabel(gwLink, label, msg);

		AnalystDesignView designView = (AnalystDesignView)
				entity1.findEntity("root").getProperty("designView");

		label.setData("designView", designView);

		gwLink.setData("designView", designView);
		// The label keeps a back-reference to its link under "link", which EntityHighlighter uses
		// to highlight the link from its label.
		label.setData("link",gwLink);

		//label anchor
		if ( labelOffset == null ) labelOffset = new Coord(0,0);

		//put label on link
		if ( label != null ) gwLink.attach("quarter", labelOffset, label, true);

		// The link is visible only when both ends' roots are visible.
		gwLink.setVisible( entity1.findEntity("root").visible &&
						   entity2.findEntity("root").visible );

		return gwLink;
	}


	public static GWLink newLinkToChildren( GEntity parent1,
	                                        String cName1,	    
	                                        GEntity parent2,
	                                        String cName2,
	                                        String label,
	                                        String userData,
	                                        Coord labelOffset ) {
					                          				                   
		return buildLinkToChildren( parent1, cName1, parent2, cName2, label, userData, labelOffset, false);				                          
	}

	public static GWLink buildLinkToChildren( GEntity parent1,
	                                        String cName1,
	                                        GEntity parent2,
	                                        String cName2,
	                                        String label,
	                                        String userData,
	                                        Coord labelOffset,
	                                        boolean indirect ) {

		//get children and link them, quick and easy
		if ( parent1 == null || parent2 == null ) return null;

		// Null is returned when a parent or a named descendant is missing, so callers must check
		// the result.
		GEntity entity1 = parent1.findDescendant(cName1);
		GEntity entity2 = parent2.findDescendant(cName2);

		if ( entity1 == null || entity2 == null ) return null;

		return buildLink(entity1, entity2, label, userData, labelOffset, indirect);
	}


	/**
	 * The check made when a link ends on a target is the same as canLink without a dependent link.
	 */
	public boolean canLinkEnd( GEntity sourceEntity, GEntity targetEntity ) {
		return canLink( sourceEntity, targetEntity );
	}

	public static boolean canLink( GEntity sourceEntity, GEntity targetEntity ) {
		return canLink( sourceEntity, targetEntity, false );
	}

	/**
	 * Rules: the two entities must differ, both roots must exist and be visible, and the source
	 * root needs a file model. Documentation sources may link anywhere; others need different
	 * roots and either dependentLink or LinkUtils.hasLink between the two models, so two children
	 * of one root never link.
	 */
	public static boolean canLink( GEntity sourceEntity, GEntity targetEntity, boolean dependentLink ) {

		boolean canLink = false;

		GEntity sourceRoot = sourceEntity.findEntity("root");
		GEntity targetRoot = targetEntity.findEntity("root");

		if ( sourceEntity != targetEntity &&
		     sourceRoot != null &&
		     targetRoot != null &&
		     sourceRoot.visible &&
		     targetRoot.visible  ) {

			BAPI_Filename sourceFile = (BAPI_Filename)sourceRoot.getModel(null);

			if ( sourceFile != null ) {

				// if links allowed
				if ( ! DocumentationItems.isDocumentation(sourceFile)) {

					// should not create link between objects of same base object
					if ( sourceRoot != targetRoot ) {

						if ( dependentLink ||
								LinkUtils.hasLink(
				         		(BAPI_Filename)sourceRoot.getModel(null),
				         		(BAPI_Filename)targetRoot.getModel(null)) ) {

							canLink = true;
						}
					}
				}
				// if links not allowed
				else {
					canLink = true;
				}
			}
		}

		return canLink;
	}


	public static boolean applyChoice(BAPI_DesignLink designLink, GWLink gwLink, LinkUtils.ChoiceInfo linkChoices, String nullAttachText) {

		LinkAttachment [] linkAtt = gwLink.attachments;

		// The first attachment is taken as the label; with none, false is returned and designLink
		// is left unchanged.
		if ( linkAtt != null && linkAtt.length >= 1 ) {

			GEntity label = linkAtt[0].entity;

			LinkFactory.setLinkLabel(gwLink, label, linkChoices.label);

			designLink.linkLabel		= linkChoices.label;
			designLink.linkRefType 	= linkChoices.refType;
			designLink.linkField		= linkChoices.field;

			return true;
		}
		else {
			return false;
		}
	}

	public static void refreshLinkLabel(GWLink link) {
		// Reuses the label text and attachment stored by the last setLinkLabel call.
		String linkLabel = (String)link.getProperty("link.label");
		GEntity attachEntity = (GEntity)link.getProperty("link.attachment");
		setLinkLabel(link, attachEntity, linkLabel);
	}

	public static void setLinkLabel(GWLink link, GEntity attachEntity, String linkLabel) {
		// The attachment is stored before the text check, so it is kept even when no text label is
		// found.
		link.setData("link.attachment", attachEntity);

		// Without a TextArea descendant named "text.label", nothing else changes and no repaint
		// happens.
		GEntity label = attachEntity.findDescendant("text.label");
		DesignViewBase designPanel = (DesignViewBase)
				link.view.getProperty("designPanel");

		if ( label != null && (label instanceof TextArea) ) {

			TextArea textArea = (TextArea)label;
			link.setData("link.label", linkLabel);

			String numRefs = "";

			// The count suffix appears only while the design panel is locked: label "uses" with
			// count 3 shows "uses (3)"; a count of 0 or none shows "uses".
			if ( designPanel!=null && designPanel.locked ) {
				int i = 0;
				Integer _i = (Integer)link.getProperty("link.count");
				if ( _i == null ) { i = 0; } else { i = _i; };
				if ( i == 0 ) {
					numRefs = "";
				} else {
					numRefs = " ("+i+")";
				}
			}

			// A null label shows empty text with no count suffix.
			textArea.text = (linkLabel==null) ? "" : linkLabel+numRefs;
			textArea.sizeToText();

			// adjust rect width

			if ( attachEntity instanceof CoordSpace ) {

				// The attachment box is sized to the text so the label's frame fits its text.
				CoordSpace label2 = (CoordSpace) attachEntity;

				label2.bounds.width = textArea.bounds.width;
				label2.innerBounds.width = textArea.bounds.width;

				label2.bounds.height = textArea.bounds.height;
				label2.innerBounds.height = textArea.bounds.height;

				if ( textArea.centred ) {
					// With centred set, x is half the text width, e.g. 80 wide gives x 40.
					textArea.bounds.x = textArea.bounds.width/2.0;
				}
			}

			// Repainting needs a view, and a link not yet placed in one is left unpainted.
			if ( link.view != null ) {
				link.view.unlockAndRepaint();
			}
		}
	}


	public static void resetLinkCounts(WorkSpace workSpace) {

		// Every link's count returns to zero and its label is redrawn, which removes any "(n)"
		// suffix.
		Enumeration linkEnum = workSpace.getLinks();

		while ( linkEnum.hasMoreElements() ) {

			GWLink link = (GWLink)linkEnum.nextElement();

			if ( link != null ) {
				link.setData("link.count", new Integer(0));
				refreshLinkLabel(link);
			}
		}
	}

}
