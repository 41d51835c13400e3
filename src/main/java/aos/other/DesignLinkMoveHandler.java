package aos.other;

import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.LinkMoveListener;
import aos.gw.LinkPoint;
import aos.jack.dicts.BAPI_DesignLink;
import aos.jack.dicts.BAPI_DesignObject;
import aos.jack.dicts.BAPI_Filename;

/**
 * This handles moving links between entities.
 *
 */
public class DesignLinkMoveHandler implements LinkMoveListener {
	/**
	 * Moves one end of a link to newEntity; within the same root only the link point and the
	 * design link end change, otherwise the link is rebuilt.
	 */
	public void moveLink(GWLink link,
			boolean targetEnd,
			GEntity newEntity) {
		String linkField = null, relID = null;

		BAPI_DesignLink designLink = (BAPI_DesignLink) link
		.getProperty("designLink");
		AnalystDesignView jacfd = (AnalystDesignView) link.getProperty("designView");

		GEntity oldEnd = null, newFrom = null, newTo = null;

		// A true targetEnd moves the to end; the from end stays where it is.
		if (targetEnd) {
			// A link end uses its link point when one is set, else its entity.
			newFrom = link.from.linkPoint == null
			? link.from.entity
					: link.from.linkPoint;
			newTo = newEntity;
			oldEnd = (link.to.linkPoint == null) ? link.to
					.entity : link.to.linkPoint;

					// moving within the same root only relocates the link point
					if (link.to.entity == newTo.findEntity("root")) {
						// Same root: only the end's link point changes, and a plain entity clears
						// it.
						if (newTo instanceof LinkPoint) {
							link.to.linkPoint = (LinkPoint) newTo;
						} else {
							link.to.linkPoint = null;
						}
						// move the internal link
						if (designLink != null
								&& !designLink.toLink.equals(newTo.entityName)) {
							designLink.toLink = newTo.entityName;
							// The view is marked modified only when the end's name really changes.
							jacfd.setModified(true);
						}
						// Returning here skips the delete-and-relink path below.
						return;
					}
		} else {
			newFrom = newEntity;
			newTo = (link.to.linkPoint == null) ? link.to
					.entity : link.to.linkPoint;
			oldEnd = link.from.linkPoint == null
			? link.from.entity
					: link.from.linkPoint;

					// moving within the same root only relocates the link point
					if (link.from.entity == newFrom
							.findEntity("root")) {
						if (newFrom instanceof LinkPoint) {
							link.from.linkPoint = (LinkPoint) newFrom;
						} else {
							link.from.linkPoint = null;
						}
						// move the internal link
						if (designLink != null
								&& !designLink.fromLink.equals(newFrom
										.entityName)) {
							designLink.fromLink = newFrom.entityName;
							jacfd.setModified(true);
						}
						return;
					}
		}

		// keep the relation fields only if both roots are of the same type
		GEntity rootEntity = oldEnd.findEntity("root");
		// Both roots must hold a designObject whose object is a BAPI_Filename, or these casts
		// throw.
		String roottype1 = ((BAPI_Filename) ((BAPI_DesignObject) rootEntity
				.getProperty("designObject")).object).type;
		String roottype2 = ((BAPI_Filename) ((BAPI_DesignObject) newEntity
				.findEntity("root").getProperty("designObject")).object).type;
		// With root types that differ, the new link gets a null field and a null relation ID.
		if (designLink != null && roottype1.equals(roottype2)) {
			linkField = designLink.linkField;
			relID = designLink.linkRefType;
		}

		// The new link is made only when the removal call on the view reports success.
		if (jacfd.deleteLink(link.view, link)) {
			// The old link is removed first; if deleteLink fails, nothing is linked and the view
			// is left unmodified.
			LinkFactory.linkWithChoice(newFrom, newTo, linkField, relID);
			jacfd.setModified(true);
		}
	}

	/**
	 *  Does not allow moving an end of an indirect link to another file.
	 */
	public boolean canMoveLink(GWLink link, boolean targetEnd,
			GEntity newEntity) {
		return isLinkMovable(link, targetEnd, newEntity);
	}

	/**
	 * An indirect link may only move within the root of its old end; all links then pass the
	 * endpoint check.
	 */
	public static boolean isLinkMovable(GWLink link, boolean targetEnd,
			GEntity newEntity) {
		boolean isIndirect = false;
		GEntity oldEnd = null, newFrom = null, newTo = null;
		if (targetEnd) {
			// Unlike moveLink, this check uses the ends' entities and ignores their link points.
			newFrom = link.from.entity;
			newTo = newEntity;
			oldEnd = link.to.entity;
		} else {
			newFrom = newEntity;
			newTo = link.to.entity;
			oldEnd = link.from.entity;
		}
		if (link.getProperty("IndirectLink") != null) {
			isIndirect = true;
			// do not allow to move an end of indirect link to any other file
			if (newEntity.findEntity("root") != oldEnd.findEntity("root"))
				return false;
		}

		// The root test above runs first, so an indirect link that crosses roots is refused before
		// canLink is asked.
		return LinkFactory.canLink(newFrom, newTo, isIndirect);
	}

}
