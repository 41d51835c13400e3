/*
 * Reacts to trace control changes from a TraceManager. Enabling toggles tracing on the tracer of
 * each listed agent, and a visibility change repaints every trace window. An agent change records
 * an execution mode and, when the previous index is 1 or 2, calls turnKey on the tracer's cursor.
 * Index changes are ignored.
 */
package aos.other;

import aos.jack.jak.trace.TraceControlCursor;

import java.util.Enumeration;

public class TraceControlListener implements PlanNodeListener {

    /* Interface methods */

    public void onEnabledChanged(boolean b, TraceManager iFrame) {
        int size = iFrame.executionPanel.agentCombo.getItemCount();

        // Starts at 1, so the combo's first item is never treated as an agent.
        for (int i = 1; i < size; i++) {
            TraceManager.AgentInfo aInfo =
                    (TraceManager.AgentInfo) iFrame.executionPanel.agentCombo.getItemAt(i);
            if (aInfo.tracer != null) {
                aInfo.tracer.setTracing(b);
            }
        }
    }


    public void onVisibleChanged(boolean b, TraceManager iFrame) {
        Enumeration el = iFrame.traceWindows.elements();

        while (el.hasMoreElements()) {
            TraceWindow gf = (TraceWindow) el.nextElement();
            gf.repaint();
        }
    }


    public void onIndexChanged(int idx, TraceManager iFrame) {
    }


    public void onAgentChanged(TraceManager.AgentInfo aInfo,
                         int prevIdx,
                         TraceManager iFrame) {
        // Record old index in gui object
        if (prevIdx == 2) {
            // A previous index of 2 is stored as mode 0, while other indexes are stored as they
            // are. For example, prevIdx 1 stores 1, and both cases call turnKey.
            aInfo.executionMode = 0;
            // Nuke it
            if (aInfo.tracer != null) {
                TraceControlCursor tcd = aInfo.tracer.cursor;
                if (tcd != null) {
                    tcd.turnKey();
                }
            }
        }
        else {
            aInfo.executionMode = prevIdx;
            if ((prevIdx == 1) && 
                (aInfo.tracer != null)) {
                // Nuke it
                TraceControlCursor tcd = aInfo.tracer.cursor;
                if (tcd != null) {
                    tcd.turnKey();
                }
            }
        }
    }

}
