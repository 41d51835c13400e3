package aos.other;

/**
 * Callbacks on start and finish of some operation.
 */
public interface Notifier {
	public void started();
	public void finished();
}
