package aos.other;

import aos.jack.jak.rvt.VisualChanged;
import aos.jack.jak.rvt.VisualData;
import aos.jack.jak.rvt.TraceLinkManager;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer that processes visual data updates.
 */
public class VisualChangeObserver implements Observer {
	/**
	 * Counts updates received; processedCount is not changed in this class.
	 */
	public long 	updateCount = 0;
	public long		processedCount = 0;

	public long stage = 0;

	/**
	 * True if updates are processed synchronously.
	 */
	protected boolean synchronous = true;

	/**
	 * Processing mode name.
	 */
	protected String mode = "sync";

	/**
	 * Sleep delay prior to processing update.
	 */
	protected int delayMillis = 0;

	/**
	 * returns true if there are pending updates
	 * @return true if there are pending updates
	 */
	public boolean hasPendingUpdates() {
		// True whenever the two counters differ.
		return updateCount != processedCount;
	}

	/**
	 * sets mode
	 * @param mode mode name
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * @return true if synchronous, else false
	 */	
	public boolean isSyncMode() {
		return mode.equalsIgnoreCase("sync");
	}

	/**
	 * Sets display mode (synchronous or asynchronous).
	 * @param synchronous true to set synchronous mode
	 * @return previous value
	 */
	public boolean setSynchronous(boolean synchronous) {
		boolean	ret = this.synchronous;
		this.synchronous = synchronous;

		return ret;
	}

	/**
	 * Sets the delay used in asynchronous mode.
	 * @param f delay in seconds
	 */
	public void setDelaySeconds(float f) {
		// Seconds become milliseconds, cut off: 0.25 gives 250 and 0.0009 gives 0.
		delayMillis = (int)(f * 1000);
	}

	/**
	 * update method
	 * @param observable observable source
	 * @param o argument
	 */
	public void update(Observable observable, Object o) {
		if (!(observable instanceof TraceLinkManager)) return;

		TraceLinkManager t = (TraceLinkManager)observable;
		// Throws ClassCastException if the argument is not VisualData.
		final VisualData data = (VisualData)o;
		updateCount++;

		if (synchronous) {
			// In sync mode updates are dropped until enableSync has set the stage.
			if (stage == TracedRelation.traceCount ) {
				if (t.hasPendingTraces(data)) t.showTraces(data);
			}
		}
		else {
			if (t.hasPendingTraces(data)) {

				if (delayMillis > 0) {
					final TraceLinkManager source = t;
					// Each delayed update gets its own thread, so their order is not guaranteed.
					new Thread() {
						public void run() {
							try {
								Thread.sleep(delayMillis);
							}
							catch (Exception e) {}
							
							source.showTraces(data);
						}
					}.start();
				}
				else t.showTraces(data);
			}
		}
	}

	/**
	 * @param data the VisualData that changed
	 * @param changed the change
	 */
	public void handleChange(VisualData data, VisualChanged changed) {
		data.poll();
	}

	public void enableSync() {
		setSynchronous(true);
		// Sets the stage as well, unlike markSynchronous, so synchronous updates are processed.
		stage = TracedRelation.traceCount;
		if (DesignLinks.linkManager != null) {
			DesignLinks.linkManager.notifyPending();
		}
	}

	public void markSynchronous() {
		// Leaves stage as it is, so updates may still be dropped.
		setSynchronous(true);
	}

	public void disableSync() {
		setSynchronous(false);
		if (DesignLinks.linkManager != null ) {
			DesignLinks.linkManager.notifyPending();
		}
	}
}
