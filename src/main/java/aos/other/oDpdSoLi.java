package aos.other;

/**
 * Drives the passes of the licence check over the registered observers.
 * A failure wakes the checker, which reports it.
 */
class oDpdSoLi implements Runnable
{
	LicenceChecker checker;

	oDpdSoLi (LicenceChecker c)
	{
		checker = c;
	}

	public void run()
	{
		try {
			LicenceState s = new LicenceState (checker);
			// The stream starts from offsetB, into which every later change of
			// key is folded.
			s.keyStream = new PseudoRandom (checker.offsetB);

			// Passes at state 1 and 2; the second is the final one:
			while (checker.state < 3) {
				// Each call runs one pass; the loop ends only once checker.state reaches 3.
				s.register();
			}

			// The results are in:
			checker.advance();
		}
		catch (Throwable e) {
			System.err.println ("" + e);
			synchronized (checker.licence) {
				checker.errorMessage = LicenceChecker.javaEnvMessage;
				checker.licence.notifyAll();
			}
		}
	}
}
