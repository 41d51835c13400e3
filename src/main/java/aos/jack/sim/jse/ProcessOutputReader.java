/*
 * Reads a process stream to its end on a separate thread, then shows all collected text in one
 * output dialog. Nothing appears until the stream closes. A read error goes to an error dialog
 * naming the failed application run.
 */
package aos.jack.sim.jse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *  asynchronously reads the output of a process and appends it
 *  to the output window.
 */
class ProcessOutputReader extends Thread{
	InputStream stream;

	public ProcessOutputReader (InputStream stream)
	{
		this.stream = stream;
	}

	
	public void run()
	{
		String output = "";
		try
		{
			BufferedReader settingsReader = new BufferedReader(new InputStreamReader(stream));

			String line;
			// Output builds up line by line with "\n" endings; it is shown only after the stream
			// ends.
			while ((line = settingsReader.readLine()) != null)
				output += line + "\n";
		}
		catch (NullPointerException npe){
		}
		catch(Exception e){
			JackSimEditor.showError(JackSimEditor.instance, "Unable to run application", "While executing the application,\n" +
    		                       				 "the following error occured:\n\n" +
    		                       				 e.getLocalizedMessage() + "\n\n" +
    		                       				 "Check the path/command\n\n");
		}
		  
		 // Nothing is shown when the stream was empty, held one blank line, or was null, since the
		 // NullPointerException is swallowed and output stays empty.
		 if (!output.equals("") && !output.equals("\n"))
			 ApplicationSettingsDialog.showOutput(output);
	}
}
