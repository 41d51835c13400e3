/*
 * Starts an external command, first echoing it to standard output. Two copier threads pipe the
 * child's output and error streams into this process's streams. waitForExit blocks for the exit
 * code and then joins both threads, so all copied output is written before it returns.
 */
package aos.other;

import aos.util.StringUtils;
import aos.util.Support;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ProcessRunner
		{private Process process;
	
		 // copies a stream byte by byte until its end
		 class StreamLink extends Thread
		 { private final InputStream in;
		   private final OutputStream out;
		   
		   StreamLink(InputStream in, OutputStream out)
		   { this.in = in;
		     this.out = out;
		   }
		   
		   /**
		    * Copies byte by byte until end of stream; an IOException silently ends the copying.
		    */
		   public void run()
		   { try
		     { int c;
		       while((c = in.read())!=-1)
		       { out.write(c);
		       }
		     }
		     catch(IOException ioe)
		     {
		     }
		   }
		 }
		 
		 StreamLink outputLink;
		 StreamLink errorLink;
		 
		 ProcessRunner(String commandLine)
		 { this(StringUtils.parseARGV(commandLine));
		 }
		 
		 ProcessRunner(String[] argv)
		 { System.out.print("+ "+argv[0]);
		   for(int i = 1; i<argv.length; i++)
		     System.out.print(" \""+argv[i]+"\"");
		   System.out.println("");
		   try
		   { process = Support.exec(argv);
		     errorLink = new StreamLink(process.getErrorStream(), System.err);
		     outputLink = new StreamLink(process.getInputStream(), System.out);
		     errorLink.start();
		     outputLink.start();
		   }
		   catch(IOException ioe)
		   {System.err.println("** couldn't execute "+argv[0]+" **");
		    System.err.println("[Does "+argv[0]
				+" run from a command line?"
				+" Check the system PATH variable]");
		    // After a failed launch no copier threads exist, and waitForExit returns 1 without
		    // joining.
		    process = null;
		   }
		 }
		 
		 void joinStreams()
		 { // wait until all output has been copied:
		   try { outputLink.join(); } catch(InterruptedException ie) {}
		   try { errorLink.join(); } catch(InterruptedException ie) {}
		 }
		 
		 int waitForExit()
		 { if(process==null) return 1;
		   int errorCode = 1;
		   try
		   { errorCode = process.waitFor();
		   }
		   catch(InterruptedException e)
		   { System.err.println("** sub process interrupted **");
		     // An interrupted wait reports 1, but the copier threads are still joined.
		     errorCode = 1;
		   }
		   joinStreams();
		   return errorCode;
		 }
		}
