package aos.other;

import aos.jack.jak.trace.TraceControlCursor;

import java.util.Enumeration;

public class TraceControlListener implements PlanNodeListener {

    /* Interface methods */

    public void onEnabledChanged(boolean b, TraceManager iFrame) {
        int size = iFrame.oizR0P0C.agentCombo.getItemCount();

        // The loop starts at 1, so item 0 in the list is never switched.
        for (int i = 1; i < size; i++) {
            TraceManager.AgentInfo aInfo =
                    (TraceManager.AgentInfo) iFrame.oizR0P0C.agentCombo.getItemAt(i);
            if (aInfo.oirrMDrW != null) {
                aInfo.oirrMDrW.setTracing(b);
            }
        }
    }


    public void onVisibleChanged(boolean b, TraceManager iFrame) {
        Enumeration el = iFrame.odxOzOlS.elements();

        while (el.hasMoreElements()) {
            TraceWindow gf = (TraceWindow) el.nextElement();
            gf.oOzWnxRN();
        }
    }


    public void onIndexChanged(int idx, TraceManager iFrame) {
    }


    /**
     * Stores the previous index on the agent entry, except that index 2 is stored as 0; for both 1
     * and 2 the trace cursor, when present, has turnKey called on it.
     */
    public void onAgentChanged(TraceManager.AgentInfo aInfo,
                         int prevIdx,
                         TraceManager iFrame) {
        // Record old index in gui object
        if (prevIdx == 2) {
            aInfo.ovRsNrML = 0;
            // Nuke it
            if (aInfo.oirrMDrW != null) {
                TraceControlCursor tcd = aInfo.oirrMDrW.cursor;
                if (tcd != null) {
                    tcd.turnKey();
                }
            }
        }
        else {
            aInfo.ovRsNrML = prevIdx;
            if ((prevIdx == 1) && 
                (aInfo.oirrMDrW != null)) {
                // Nuke it
                TraceControlCursor tcd = aInfo.oirrMDrW.cursor;
                if (tcd != null) {
                    tcd.turnKey();
                }
            }
        }
    }

}
