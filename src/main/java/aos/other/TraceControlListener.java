package aos.other;

import aos.jack.jak.trace.TraceControlCursor;

import java.util.Enumeration;

public class TraceControlListener implements oDrdImbN {

    /* Interface methods */

    public void oxP0ClIb(boolean b, oRucwLil iFrame) {
        int size = iFrame.oizR0P0C.oxCzRNdS.getItemCount();

        // The loop starts at 1, so item 0 in the list is never switched.
        for (int i = 1; i < size; i++) {
            oRucwLil.AgentInfo aInfo =
                    (oRucwLil.AgentInfo) iFrame.oizR0P0C.oxCzRNdS.getItemAt(i);
            if (aInfo.oirrMDrW != null) {
                aInfo.oirrMDrW.obcwvRNd(b);
            }
        }
    }


    public void oiRuxOCn(boolean b, oRucwLil iFrame) {
        Enumeration el = iFrame.odxOzOlS.elements();

        while (el.hasMoreElements()) {
            omWnc0zW gf = (omWnc0zW) el.nextElement();
            gf.oOzWnxRN();
        }
    }


    public void oinizOlS(int idx, oRucwLil iFrame) {
    }


    /**
     * Stores the previous index on the agent entry, except that index 2 is stored as 0; for both 1
     * and 2 the trace cursor, when present, has turnKey called on it.
     */
    public void ooImPwLi(oRucwLil.AgentInfo aInfo,
                         int prevIdx,
                         oRucwLil iFrame) {
        // Record old index in gui object
        if (prevIdx == 2) {
            aInfo.ovRsNrML = 0;
            // Nuke it
            if (aInfo.oirrMDrW != null) {
                TraceControlCursor tcd = aInfo.oirrMDrW.ovzWOPvp;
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
                TraceControlCursor tcd = aInfo.oirrMDrW.ovzWOPvp;
                if (tcd != null) {
                    tcd.turnKey();
                }
            }
        }
    }

}
