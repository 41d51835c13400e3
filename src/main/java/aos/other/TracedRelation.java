package aos.other;

import aos.jack.dicts.BAPI_FileRef;
import aos.jack.ed.EditorUtils;
import aos.jack.ed.JackEd;
import aos.jack.jak.rvt.VisualData;
import aos.jack.jak.rvt.oOP0Cnin;
import aos.jack.jak.rvt.TraceElement;
import aos.jack.jak.rvt.TraceLinkManager;
import aos.jack.jak.rvt.TraceLink;
import aos.jack.jak.rvt.TraceAgent;

import java.util.Enumeration;
import java.util.Hashtable;

/** Mechanism for associating the relation between two design elements
	with an event trace.
*/
public class TracedRelation extends TraceLink
{
	static class Filter
	{
		/**
		 * Maps "fromType:relation:toType" keys to the trace event subtypes that can match that
		 * design link; unlisted combinations give null.
		 */
		static Hashtable subtypesByKey = new Hashtable();

		static {
			subtypesByKey.put("aos.jack.ed.Agent:posts:aos.jack.ed.Event", new String[] { "post", "subtask" });
			subtypesByKey.put("aos.jack.ed.Plan:posts:aos.jack.ed.Event", new String[] { "post", "subtask" });
			subtypesByKey.put("aos.jack.ed.Capability:posts:aos.jack.ed.Event", new String[] { "post", "subtask" });
			subtypesByKey.put("aos.jack.ed.Event:handles:aos.jack.ed.Agent", new String[] { "handled" });
			subtypesByKey.put("aos.jack.ed.Event:handles:aos.jack.ed.Plan", new String[] { "handling" });
			subtypesByKey.put("aos.jack.ed.Plan:handles:aos.jack.ed.Event", new String[] { "post", "sent" });
		}
	};

	protected TraceEntry trace;
	protected BAPI_FileRef fromRef, toRef;
	protected String relation;

	public static long traceCount = 0;

	/**
		Construct a traced relation for an event trace.
		@param trace   -  the trace that generated this traced relation.
		@param fromRef -  the design element on left side of relation.
		@param toRef   -  the design element on the right side of relation.
		@param relation - the relation between two design elements.
	 */
	public TracedRelation(TraceEntry trace, BAPI_FileRef fromRef, BAPI_FileRef toRef,
						  String relation)
	{
		this.trace = trace;
		this.fromRef = fromRef;
		this.toRef = toRef;
		this.relation = relation;
		// Forces the link kind to "design" so the traced relation is drawn as a design link.
		kind = "design";	// make sure that relation is design link
		oOlSoSxR = "sync";
		String key = this.fromRef.type+":"+this.relation+":"+this.toRef.type;
		traceSubtypes = (String[])Filter.subtypesByKey.get(key);
		fromType = EditorUtils.dottedName(this.fromRef.filename);
		toType = EditorUtils.dottedName(this.toRef.filename);
	}

	/**
		This method annotates a design model with an event trace. The
		model is passed as a visual data set. The trace is passed as a
		trace data record.
	 */
	public void annotate(VisualData design, oOP0Cnin trace)
	{
		// make sure that event trace is valid
		if (!this.trace.isVisible())
			return;

		// make sure that event matches relation
		TraceAgent node = design.traceAgent(trace.oxMvnxOl);
		// A null or "*" filter matches any value; otherwise the trimmed filter must equal the
		// node's value exactly, or the event is ignored.
		if ((this.trace.source != null) && !this.trace.source.trim().equals("*") &&
			!this.trace.source.trim().equals(node.type))
			return;
		if ((this.trace.description != null) && !this.trace.description.trim().equals("*") &&
			!this.trace.description.trim().equals(node.name))
			return;

		// format relation
		String type = "#"+JackEd.traceSetup.updateCount;
		TraceElement le = design.traceElement(trace.oPDrdIbu);
		String fromElementType, fromElementRole, toElementType, toElementRole;
		// Orientation follows the trace: if the event's source type matches the from element,
		// roles keep their order, otherwise they are swapped.
		if (TraceLinkManager.names(le.type, fromType))
		{
			fromElementType = fromType;
			fromElementRole = fromRole;
			toElementType = toType;
			toElementRole = toRole;
		}
		else
		{
			fromElementType = toType;
			fromElementRole = toRole;
			toElementType = fromType;
			toElementRole = fromRole;
		}
		String userRelation = type+" ["+fromElementType;
		if ((fromElementRole != null) && (fromElementRole.length() > 0))
			userRelation += "("+fromElementRole+")";
		userRelation += " "+trace.oooSuxOz;
		// The target element is appended only when the trace record has a non-empty value in that
		// field.
		if ((trace.oPvnc0Cn != null) && (trace.oPvnc0Cn.length() > 0))
		{
			userRelation += " "+toElementType;
			if ((toElementRole != null) && (toElementRole.length() > 0))
				userRelation += "("+toElementRole+")";
		}
		userRelation += "]"+" "+node.name+" ("+node.type+")";

		// see if need to copy current decoration layer
		if (JackEd.traceSetup.hasPendingUpdates())
		{
			Enumeration e = DesignLinks.diagrams.elements();
			while (e.hasMoreElements())
				((TraceEntry)e.nextElement()).open();
			JackEd.traceSetup.processedCount = JackEd.traceSetup.updateCount;
		}

		// add relation
		TraceDesignPanel.traceLinkFor( this.trace, this.fromRef, this.toRef, this.relation, userRelation,
						  trace.ovboLino, "TRACED");
		// Counts relations added across all instances; the static counter is not synchronized.
		traceCount++;

		// update usage
		TraceDesignPanel.addAgent( this.trace, node.name+" ("+node.type+")");
	}
} // eof TracedRelation
