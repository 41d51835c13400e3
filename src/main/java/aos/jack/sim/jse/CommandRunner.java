/*
 * Runs one external command on its own thread, then starts two ProcessOutputReader threads on the
 * child's output and error streams; if exec throws, an error dialog shows the command.
 */
package aos.jack.sim.jse;

class CommandRunner extends Thread{
	private String command;
	
	public CommandRunner(){
		command="";
	}
	
	public CommandRunner(String c){
		command=c;
	}
	
	public void run(){
		try{
			Process child=Runtime.getRuntime().exec(command);
			ProcessOutputReader inThread=new ProcessOutputReader(child.getInputStream());
			ProcessOutputReader errThread=new ProcessOutputReader(child.getErrorStream());			
			inThread.start();
			errThread.start();	
			}
		catch(Exception e){
			JackSimEditor.showError(JackSimEditor.instance,
							   "Unable to run application",
							   "Couldn't execute the application:\n"+command+"\n\n"+
							   "Check the path/command\n\n");
			}
	}
	
		
}
