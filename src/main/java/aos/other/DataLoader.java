package aos.other;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.zip.Adler32;

/**
* Asynchronous loading thread.
*/
class DataLoader extends LoaderBase implements Runnable {

	/** Constructor */
	DataLoader(LoaderContext c) { super(c); }

	
	// Main methods for this class
	// -------------------------------------------------------------------------

	/**
	* Complete the load of the given request, either by passing its value
	* through the encoder and decoder or by reading its file.
	**/
	void loadData(LoadRequest req) {
		// If required, force through encoder.
		if (req.encode) {
			// If serialization throws, req.data keeps its previous value; if decoding throws, it
			// holds the serialized bytes. Either way finish() still runs.
			try {
				// First serialize the value into an array
				ByteArrayOutputStream encoded = new ByteArrayOutputStream();
				ObjectOutputStream os = new ObjectOutputStream(encoded);
				os.writeObject(req.value);
				os.flush();
				req.data = encoded.toByteArray();

				// Then run through decoder to get it back
				ByteArrayInputStream decoded = 
							new ByteArrayInputStream(req.data);
				// Decodes with key.bytes, so key must be assigned before this runs.
				DecodingInputStream ds = 
							new DecodingInputStream( decoded, key.bytes, true);
				byte[] decrypted = LoadRequest.readAll(ds);
				req.data = decrypted;
			}
			// Ignore errors
			catch (Exception ex) {}
		}
		else {
			// Read in the contents of the file
			try { req.data = LoadRequest.readFile(req.fileName); }
			catch (Exception ex) { 
				System.err.println("** Problem reading " + req.fileName + " **"); 
				LoaderContext.fail(); 
			}
		}
		// Finish the load
		finish(req.data);
	}



	// Thread operation
	// -----------------------------------------------------------------------------

	public void run() {

		//-------------------------------------------------------------------------
		// This thread waits on the shared LoaderContext until its state
		// leaves the initial value, then performs the load.
		//-------------------------------------------------------------------------

		try {
			// Wait until data loading has been started
			synchronized(context) {
				// Looping rechecks state after every wakeup; an interrupt is swallowed and the
				// thread keeps waiting.
				while (context.state == 0) {
					try { context.wait(); }
					catch (InterruptedException ex) { /* */ }
				}
			}
	
			// Initialize the hash
			key = new Key(context.id);
	
			// Read the class info
			if (context.info == null) { LoaderContext.fail(); }
			FileInfo info = context.info;
	
			// Compute an initial checksum from the name and data
			Adler32 checker = new Adler32();
			// Adler32 depends on byte order, so updating name then data gives a different value
			// than data then name.
			updateChecksum(checker, info.nameBytes);
			updateChecksum(checker, info.dataBytes);
	
			// Schedule a release task for the context
			LoaderContext.schedule(new ReleaseTask(context));
	
			// Save the checksum computed so far
			key = new Key(checker.getValue()); 
	
			// Save the encrypted value that was found, if any
			cachedValue = info.savedValue;
	
			// Save the checksum computed so far
			key = new Key(checker.getValue());
	
			// Complete the load by calling method in the base class
			complete();
	
			// If the value is not restorable, return at this point
			if (info.restorable == null) return;
	
			// Update the stored encrypted value
			info.savedValue = cachedValue;
		}

		//-------------------------------------------------------------------------
		// Just in case... we dont want this thread "disappearing"
		//-------------------------------------------------------------------------
		catch (Throwable t)
		{
			// Any Throwable, Errors included, ends here, so the context is failed instead of the
			// thread ending with no signal.
			System.err.println(t);
			LoaderContext.fail();				
		}
	}

}
