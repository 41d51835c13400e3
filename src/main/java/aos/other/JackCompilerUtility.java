/*
 * Hosts a tabbed Swing window that lets the user set options, then clean, compile, convert or run
 * a JACK project by launching a separate java process. The window is a JFrame of its own, or a
 * JInternalFrame when the parent is a desktop pane. Each action gathers option and panel settings
 * into a Vector of command-line arguments. A RunThread runs that Vector on a background worker
 * thread through SubProcess, which pipes the child's stdout and stderr into the Output/Errors
 * panel through two PrintStreams. Only one worker thread and one SubProcess may run at a time. The
 * projectDir and workingDir fields are shared by all panels and are replaced by setProject and
 * setWorkingDir.
 */
package aos.other;

import aos.jack.ed.UserDialogs;
import aos.jack.ed.EditorUtils;
import aos.jack.ed.ConsoleUserDialogs;
import aos.jack.ed.ProjectInfo;
import aos.jack.ed.JackEd;
import aos.util.Support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.Keymap;

public class JackCompilerUtility implements WindowConstants
{
   /**
    * Base window title; updateTitle puts "name - " in front of it when a project is set.
    */
   static String title = "JACK Compiler Utility";

   /**
    * Only a JDesktopPane here selects internal-frame mode; any other container, or null, gives a
    * standalone JFrame.
    */
   Container parentContainer = null;

   // Main window
   JFrame frame = null;
   /**
    * After construction exactly one of frame and internalFrame is non-null, and most window
    * methods branch on which one it is.
    */
   JInternalFrame internalFrame = null;
   JTabbedPane tabbedPane;

   // Main panels
   CompilerOptionsPanel optionsPanel;
   CompilerPanel compilePanel;
   RunPanel runPanel;
   GenerateProjectPanel convertPanel;
   OutputPanel outputPanel;

   // The panel that currently is active (visible)
   HostedPanel currentPanel = null;
   
   // Data streams for output
   PrintStream outStream, errStream, discardStream;

   // Thread that any spawned process runs in
   Thread workerThread;

   //New Application Configuration Variables
   ProjectInfo project;
   /**
    * Project name with every character that is not a letter or digit replaced by "__". It is
    * rebuilt by updateTitle, read by getPreferenceKey, and empty when there is no project.
    */
   String projectPrefix = "";
   protected UserDialogs userDialogs;

   //Fields that identify the current source and project directories
   protected ProjectFile projectDir;
   /**
    * Starts equal to projectDir and can later differ through setWorkingDir. Its path follows "-wd"
    * in the build arguments and may head the classpath.
    */
   protected ProjectFile workingDir;

   /**
    * Runs once, when the class is loaded, so the Enter stroke is unbound before this class builds
    * any of its text fields.
    */
   static
   {
      // Remove the Enter key binding from the shared text field keymap
      JTextField tmp = new JTextField();
      KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false);
      Keymap map = tmp.getKeymap();
      map.removeKeyStrokeBinding(key);
   }

   /**
    * Sets stopped before destroying the process, so the non-zero exit code of the killed process
    * makes finishAction skip its error dialog. Call this only while runProcess is waiting, because
    * subProcess is null at any other time.
    */
   public void stopProcess()
   {
      stopped = true;
      subProcess.destroy();
   }

   public JackCompilerUtility()
   {
      // No parent container and no project, so the tool opens as a standalone JFrame on the
      // user.dir directory, with dialogs going to the console.
      this(null, null, new ConsoleUserDialogs());
   }

   /**
    * Builds the window, then the tabs, then sizes and centres the window. updateTitle must run
    * after the frame exists because it calls setTitle on it. createPanels must run before
    * layoutWindow because the size comes from the filled tabbed pane.
    */
   public JackCompilerUtility(Container parentContainer, ProjectInfo project, UserDialogs userDialogs)
   {
      this.parentContainer = parentContainer;
      this.project = project;
      this.userDialogs = userDialogs;

      //Based on the container type, creates either a new frame or internal frame
      //container with tabbed pane.
      if((parentContainer != null) && (parentContainer instanceof JDesktopPane))
      {
         JDesktopPane desktopPane = (JDesktopPane) parentContainer;
         // Resizable, closable and iconifiable, but not maximizable.
         internalFrame = new JInternalFrame(title, true, true, false, true);
         updateTitle();
         tabbedPane = new JTabbedPane();
         createPanels(project, userDialogs);
         layoutWindow();
         tabbedPane.setBorder(new EmptyBorder(12,0,0,0));
         internalFrame.getContentPane().add(tabbedPane);
         internalFrame.pack();
         // The internal frame is placed on desktop layer 5.
         desktopPane.add(internalFrame, new Integer(5));
      }
      else
      {
         frame = new JFrame(title);
         updateTitle();
         tabbedPane = new JTabbedPane();
         tabbedPane.setBorder(new EmptyBorder(12,0,0,0));
         frame.getContentPane().add(tabbedPane);
         createPanels(project, userDialogs);
         layoutWindow();
         frame.pack();
      }

      // Hide the window on request from the tabbed pane
      JackEd.registerCloseKey(tabbedPane, new ActionListener() {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                          setWindowVisible(false);
                                       }
                                    });
      aos.swing.util.Utils.handleKeyboardTabSwitch(tabbedPane);
      // Activated by hand because the change listener fires only on later tab switches, and
      // Options, the first tab added, starts out selected.
      optionsPanel.activate();
   }

   /**
    * Shows or hides whichever window this instance created.
    */
   public void setWindowVisible(boolean visible)
   {
      if(internalFrame != null)
         internalFrame.setVisible(visible);
      else
         frame.setVisible(visible);
   }

   public JRootPane getRootPane()
   {
      if(internalFrame != null)
         return internalFrame.getRootPane();
      return frame.getRootPane();
   }

   /**
    * In internal-frame mode the enclosing JFrame is looked up through Utils.findFrame.
    */
   public JFrame getFrame()
   {
      if(frame != null)
         return frame;
      return aos.swing.util.Utils.findFrame(internalFrame);
   }

   /**
    * A project named "My App" gives the title "My App - JACK Compiler Utility" and the prefix
    * "My__App". With no project, the title is just the base title and the prefix is empty.
    */
   public void updateTitle()
   {
      String tempTitle = new StringBuffer()
         .append(project ==  null ? "" :
                 new StringBuffer().append(project.name).append(" - ").toString())
         .append(title).toString();
      if(frame != null)
         frame.setTitle(tempTitle);
      else
         internalFrame.setTitle(tempTitle);

      if(project != null && project.name != null)
         projectPrefix = project.name;
      else
         projectPrefix = "";
      StringBuffer prefix = new StringBuffer();
      // One character at a time: each letter or digit is kept, and anything else, such as a space
      // or a dot, becomes two underscores. So "a.b" becomes "a__b".
      for(int i = 0; i < projectPrefix.length(); i++)
      {
         if(Character.isLetterOrDigit(projectPrefix.charAt(i)))
            prefix.append(projectPrefix.charAt(i));
         else
            prefix.append("__");
      }
      projectPrefix = prefix.toString();
   }

   public Container getContainer()
   {
      if(frame != null)
         return frame;
      else
         return internalFrame;
   }

   public JInternalFrame getInternalFrame()
   {
      return internalFrame;
   }

   /**
    * Reads this.project to choose the directory. The directory must be set before the file-list
    * panels are built, since they are handed workingDir.
    */
   public void createPanels(ProjectInfo project, UserDialogs userDialogs)
   {
      try
      {
         // With no project, the JVM's current directory acts as the project directory.
         if(this.project == null)
         {
            String dir = System.getProperty("user.dir");
            projectDir = new ProjectFile(dir, new File(dir));
         }
         else
            projectDir = new ProjectFile(this.project.getProjectDir(), new File(this.project.getProjectDir()));
         // Every file-list panel starts on the same working directory object.
         workingDir = projectDir;
         optionsPanel = new CompilerOptionsPanel(this);
         compilePanel = new CompilerPanel(workingDir, this);
         runPanel = new RunPanel(workingDir, this);
         convertPanel = new GenerateProjectPanel(workingDir, this);
         outputPanel = new OutputPanel(this);
      
         tabbedPane.addTab("Options", optionsPanel);
         tabbedPane.addTab("Compile Application", compilePanel);
         tabbedPane.addTab("Run Application", runPanel);
         tabbedPane.addTab("Convert Non-JDE JACK", convertPanel);
         tabbedPane.addTab("Output/Errors", outputPanel);
      
         // Notify the panels when the selected tab changes
         tabbedPane.addChangeListener(new ChangeListener() {
                                         public void stateChanged(ChangeEvent e)
                                         {
                                            if(currentPanel != null)
                                               currentPanel.init();
                                            currentPanel = getCurrentPanel();
                                            currentPanel.activate();
                                         }
                                      });
   }
      catch(Exception e)
      {
         // A failure here is only logged; construction goes on to create the streams.
         System.err.println("CompilerUtility: a problem occurred.");
         e.printStackTrace();
      }

      // Setup the output/errors streams
      outStream = new PrintStream(new TextAreaOutputStream(outputPanel.outputScroll,
                                                                       "out_stream"));
      // The streams are built after the panels because they write into the output panel's scroll
      // areas. outStream gets echoed command lines and child stdout; errStream gets child stderr.
      errStream = new PrintStream(new TextAreaOutputStream(outputPanel.errorsScroll,
                                                                      "err_stream"));
      // Used by SubProcess for a child stream that is not to be shown.
      discardStream = new PrintStream(new TextAreaOutputStream());
   }

   /**
    * Clamps the tabbed pane's preferred size to the screen, or to the desktop pane, and centres
    * the window. It also sets hide-on-close and a listener that refreshes the current panel
    * whenever the window is activated.
    */
   public void layoutWindow()
   {
      // Size and center the window
      Dimension framePreferredSize = tabbedPane.getPreferredSize();
      Dimension screenSize;
      if(parentContainer != null && parentContainer instanceof JDesktopPane)
      {
         screenSize = parentContainer.getSize();
         // A 1000x735 desktop pane allows a window of at most 1000x700.
         screenSize.height = screenSize.height - 35;
      }
      else
         screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      if(framePreferredSize.height > screenSize.height)
         framePreferredSize.height = screenSize.height;
      if(framePreferredSize.width > screenSize.width)
         framePreferredSize.width = screenSize.width;
      Point frameCorner = new Point();
      // A preferred size of 800x600 on a 1280x1024 screen puts the corner at (240, 212).
      frameCorner.y = (screenSize.height - framePreferredSize.height) / 2;
      frameCorner.x = (screenSize.width - framePreferredSize.width) / 2;
      if(frame != null)
      {
         frame.setLocation(frameCorner);
         frame.setSize(framePreferredSize);
         // The window is hidden rather than disposed, so setWindowVisible(true) can bring it back
         // with its state intact.
         frame.setDefaultCloseOperation(HIDE_ON_CLOSE);
         frame.addWindowListener(new WindowAdapter() {
                                    public void windowActivated(WindowEvent e)
                                    {
                                       refreshCurrentPanel();
                                    }
                                 });
      }
      else
      {
         internalFrame.setLocation(frameCorner);
         internalFrame.setSize(framePreferredSize);
         internalFrame.setDefaultCloseOperation(HIDE_ON_CLOSE);
         internalFrame.addInternalFrameListener(new InternalFrameAdapter() {
                                    public void internalFrameActivated(InternalFrameEvent e)
                                    {
                                       refreshCurrentPanel();
                                    }
                                 });
      }
   }

   /**
    * Only file-browser panels are refreshed, and only through updateIfSelected, so the file list
    * is reread when the user comes back to the window.
    */
   public void refreshCurrentPanel()
   {
      // Lazily refresh the panel when the tab/window is accessed.
      HostedPanel currentPanel = getCurrentPanel();
      if(currentPanel instanceof FileBrowserPanel)
         ((FileBrowserPanel)currentPanel).updateIfSelected();
   }

   /**
    * Builds a "-clean" command for the build class and runs it on a worker thread. Unlike compile
    * and run, it leaves the output areas as they are and does not call setRunning on a panel.
    */
   public void cleanProject()
   {
      if(project != null)
         project.removeOldJack(null);
      
      // Build the command line arguments
      Vector args = new Vector();
      // The system property can replace the build class; when it is missing or empty,
      // aos.main.JackBuild is used.
      String compilerCommand = System.getProperty("JDE.JACKCleanClass");
      if(compilerCommand == null || compilerCommand.equals(""))
         compilerCommand = "aos.main.JackBuild";

      args.addElement(compilerCommand);
      args.addElement("-clean");

      args.addElement("-wd");
      args.addElement(workingDir.getPath());
      if(project != null)
      {
         // "-d" and "-dc" are added only for non-empty project subfolders.
         if(project.java_sub != null && !project.java_sub.equals(""))
         {
            args.addElement("-d");
            args.addElement(project.java_sub);
         }
         if(project.class_sub != null && !project.class_sub.equals(""))
         {
            args.addElement("-dc");
            args.addElement(project.class_sub);
         }
      }

      // Adds option flags, defines and classpath. The defines and classpath are inserted ahead of
      // the class name so the JVM reads them.
      addBuildArgs(args);

      // Extra command args
      if(!compilePanel.extraArgsField.getText().equals(""))
         addExtraArgs(compilePanel.extraArgsField.getText(), args);

      // Extra env args
      if(!compilePanel.javaArgsField.getText().equals(""))
         parseArgs(compilePanel.javaArgsField.getText(), args, false);

      // List-specified files
      addListEntries(compilePanel.listedFiles, args);
   
      // Clean the project
      if(workerThread != null && workerThread.isAlive())
         System.err.println("Action already in progress. Please try again later.");
      else
      {
         // Create a new worker thread to clean the project
         workerThread = new Thread(new RunThread(args, "cleaning up"));
         try
         {
            // One below the caller, so priority 5 gives the worker 4. If the value is out of
            // range, setPriority throws and the thread keeps its default priority.
            workerThread.setPriority(Thread.currentThread().getPriority() - 1);
         }
         catch(Exception e) {}  // Ignore
         workerThread.start();
      }
   }

   /**
    * Any project step here runs on the calling thread before the arguments are built. The frame is
    * then made visible, so a window created hidden appears before the build starts.
    */
   public void compileProject()
   {
      if(project != null)
      {
         project.generateChangedJava(userDialogs);
         
         //Make sure we were not initialized as hidden
         if(frame != null)
            frame.setVisible(true);
      }
         
      // Build the command line arguments
      Vector args = new Vector();
      String compilerCommand = System.getProperty("JDE.JACKCompileClass");
      if(compilerCommand == null || compilerCommand.equals(""))
         compilerCommand = "aos.main.JackBuild";

      args.addElement(compilerCommand);

      args.addElement("-wd");
      args.addElement(workingDir.getPath());
         
      // "-cf" is passed only when the Options panel asks for auto-clean.
      if(optionsPanel.isAutoClean())
         args.addElement("-cf");

      if(project != null)
      {
         if(project.java_sub != null && !project.java_sub.equals(""))
         {
            args.addElement("-d");
            args.addElement(project.java_sub);
         }
         if(project.class_sub != null && !project.class_sub.equals(""))
         {
            args.addElement("-dc");
            args.addElement(project.class_sub);
         }
      }
      
      addBuildArgs(args);

      // Extra command args
      if(!compilePanel.extraArgsField.getText().equals(""))
         addExtraArgs(compilePanel.extraArgsField.getText(), args);

      // Extra env args
      if(!compilePanel.javaArgsField.getText().equals(""))
         parseArgs(compilePanel.javaArgsField.getText(), args, false);

      // List-specified files to compile
      addListEntries(compilePanel.listedFiles, args);
   
      // The areas are cleared before the worker starts, so the new command line printed by
      // RunThread is not wiped.
      if(optionsPanel.isClearOutput())
         getOutputPanel().outputArea.setText("");
      if(optionsPanel.isClearErrors())
         getOutputPanel().errorArea.setText("");
      
      // Compile the project
      if(workerThread != null && workerThread.isAlive())
         System.err.println("Action already in progress. Please try again later.");
      else
      {
         // Create a new worker thread to compile the project
         workerThread = new Thread(new RunThread(args, "compiling"));
         try
         {
            workerThread.setPriority(Thread.currentThread().getPriority() - 1);
         }
         catch(Exception e) {}  // Ignore
         // The compile panel goes into its running state only when a worker is actually started.
         compilePanel.setRunning();
         workerThread.start();
      }
   }

   /**
    * Runs one prepared command line on the worker thread. It switches to the Output tab, waits for
    * the child process, reports the result, and on success returns to the tab the user came from.
    */
   class RunThread implements Runnable
   {
      String args[], actionName;

      public RunThread(Vector paramVector, String actionName)
      {
         // This changes the caller's Vector. For a compile the final order is: java, -classpath
         // cp, -Ddefines, build class, -wd dir, flags, -classpath cp, extra args and listed files.
         // JVM options from javaArgsField are placed right after "java".
         paramVector.insertElementAt("java", 0);
         this.args = toStringArray(paramVector);
         this.actionName = actionName;
      }

          public void run()
          {
         boolean switchToOutput = true;
         HostedPanel panel = null;
         // Actions whose name starts with "running" leave the Run tab in view. Every other action
         // switches to Output/Errors.
         if(actionName.startsWith("running"))
            switchToOutput = false;
         // Each element after the first is printed in double quotes, so arguments containing
         // spaces can be seen.
         outStream.println(joinArgs(args));
   
         if(switchToOutput)
         {
            // Captured before the switch so the same tab can be restored after a successful run.
            panel = getCurrentPanel();
            EditorUtils.runAsyncInEventThread(new Runnable() {
               public void run()
               {
                  tabbedPane.setSelectedComponent((Component)outputPanel);
               }
            });
         }
   
         resetOutput();
         // Gives other threads, such as the event thread with the queued tab switch, a chance to
         // run before the process starts writing.
         Thread.yield(); Thread.yield();
   
         // Blocks this worker thread until the child exits and both of its output streams are
         // fully copied.
         int returnCode = runProcess(args, true, true);
         Toolkit.getDefaultToolkit().beep();
         Thread.yield();
         finishAction(returnCode, actionName);

         // Switches back only after success and only if Output is still selected, so a tab the
         // user chose meanwhile, or an error they need to read, stays in view.
         if(switchToOutput && (getCurrentPanel() == outputPanel) && returnCode == 0)
         {
            final HostedPanel finalPanel = panel;
            EditorUtils.runAsyncInEventThread(new Runnable() {
               private final Component panel = (Component)finalPanel;
               public void run()
               {
                  tabbedPane.setSelectedComponent(panel);
               }
            });
         }
          }
   }

   /**
    * Non-null only while runProcess is waiting on a child, which keeps sub-processes one at a
    * time.
    */
   SubProcess subProcess = null;
   /**
    * Set by stopProcess, cleared at the start of runApplication, and read by finishAction to
    * decide whether a failure dialog is shown.
    */
   boolean stopped = false;

   /**
    * Returns -1 at once if a child is already running. Otherwise it returns the child's exit code,
    * or 1 when the process could not start or the wait was interrupted.
    */
   int runProcess(String[] args, boolean showStdOut, boolean showStdErr)
   {
      if(subProcess != null)
      {
         System.err.println("Already have a sub-process running (ignoring)...");
         return -1;
      }

      // A SubProcess object creates the process and calls waitFor() for us, which
      // guarantees proper handling of streams. It returns the exit code.
      subProcess = new SubProcess(args, showStdOut, showStdErr);
      int status = subProcess.waitForExit();
      subProcess = null;
      return status;
   }

   /**
    * Builds a java command for a jar, a compiled class file, or a bare class name, adds run-panel
    * arguments and tracing flags, and starts it on a worker thread.
    */
   public void runApplication(String classOrJarName)
   {
      // Build the command line arguments
      Vector args = new Vector();
      stopped = false;

      // For "app.jar" with one define the result is: -classpath cp, -Dx, -jar, app.jar. The
      // defines and classpath are inserted in front of "-jar", so it stays right before the jar
      // name.
      if(classOrJarName.endsWith(".jar"))
      {
         args.addElement("-jar");
         addDefineArgs(args);
         addClasspathPrefix(args);
         args.addElement(classOrJarName);
      }
      else if(classOrJarName.endsWith(".class"))
      {
                 // The file name is resolved against the working directory. The class name is then
                 // read from the class file itself, so a file's package is respected.
                 File classFile = new File(workingDir, classOrJarName);
                 String mainClassName = null;
                 try
                 {
                         mainClassName = ClassFile.readClassFile(classOrJarName,
                                 new DataInputStream(new FileInputStream(classFile))).getName();
                 }
                 catch(Exception ex) {}
                          
         // A read failure of any kind leaves mainClassName null; the user is told and nothing is
         // launched.
         if(mainClassName == null)
         {
                          EditorUtils.showTitledInfo(frame,
              "Class not found",
              new String[] {
                                   "Sorry, but '" + classOrJarName + "'",
                                   "couldn't be run, because the class",
                                   "couldn't be found."});
            return;
                          
         }
         addDefineArgs(args);
         addClasspathPrefix(args);
         args.addElement(mainClassName);
      }
      else
      {
         addDefineArgs(args);
         addClasspathPrefix(args);
         args.addElement(classOrJarName);
      }
   
      // Extra command args
      if(!runPanel.extraArgsField.getText().equals(""))
         addExtraArgs(runPanel.extraArgsField.getText(), args);

      // Extra env args
      if(!runPanel.javaArgsField.getText().equals(""))
         parseArgs(runPanel.javaArgsField.getText(), args, false);

      if (runPanel.tracePlansBox != null &&
          runPanel.tracePlansBox.isSelected()) {
                 // Backslashes become forward slashes because parseArgs treats a backslash as an
                 // escape. The quotes keep a path with spaces as one argument.
                 if (!runPanel.traceFileField.
                         getText().equals(""))
                    parseArgs("-Djack.plan.tracing.config=\"" +
                              runPanel.traceFileField.
                              getText().replace('\\', '/') + "\"",
                              args, false);
                 // Like the config flag, this is prepended, so both JVM properties come before the
                 // main class.
                 parseArgs("-Djack.plan.tracing.enabled=true", args, false);
      }

      if(optionsPanel.isClearOutput())
         getOutputPanel().outputArea.setText("");
      if(optionsPanel.isClearErrors())
         getOutputPanel().errorArea.setText("");

      // Run the project
      if(workerThread != null && workerThread.isAlive())
         System.err.println("Action already in progress. Please try again later.");
      else
      {
         // Create a new worker thread to run the application
         workerThread = new Thread(new RunThread(args, "running your application"));
         try
         {
            workerThread.setPriority(Thread.currentThread().getPriority() - 1);
         }
         catch(Exception e) {} // Ignore
         runPanel.setRunning();
         workerThread.start();
      }
   }

   /**
    * Builds a conversion command for non-JDE JACK sources and runs it on a worker thread.
    */
   public void generateSources()
   {
      // Build the command line arguments
      Vector args = new Vector();
      String compilerCommand = System.getProperty("JDE.JACKGenClass");
      if (compilerCommand == null ||
          compilerCommand.equals(""))
         compilerCommand = "aos.main.JackBuild";

      args.addElement(compilerCommand);

      args.addElement("-wd");
      args.addElement(workingDir.getPath());
         
      // The project file to create is glued directly onto "-E" as a single argument, e.g. "ab"
      // gives "-Eab".
      StringBuffer flags = new StringBuffer();
      flags.append("-E");
      if(!convertPanel.projectFileField.getText().equals(""))
         flags.append(convertPanel.projectFileField.getText());
      args.addElement(flags.toString());

      // The root package is also glued on, as "-P" plus the field text, and only when the field is
      // non-empty.
      if(!convertPanel.rootPackageField.getText().equals(""))
         args.addElement("-P" + convertPanel.rootPackageField.getText());
      
      // addVerbose is false, so conversion never gets the report-only "-n" flag.
      addCommandArgs(args, false);

      // Extra command args
      if(!convertPanel.extraArgsField.getText().equals(""))
         addExtraArgs(convertPanel.extraArgsField.getText(), args);

      // Extra env args
      if(!convertPanel.javaArgsField.getText().equals(""))
         parseArgs(convertPanel.javaArgsField.getText(), args, false);

      // List-specified files to convert
      addListEntries(convertPanel.listedFiles, args);
   
      // Compile/generate the project
      if(workerThread != null && workerThread.isAlive())
         System.err.println("Action already in progress. Please try again later.");
      else
      {
         // Create a new worker thread to compile/generate the project
         workerThread = new Thread(new RunThread(args, "generating"));
         try
         {
            workerThread.setPriority(Thread.currentThread().getPriority() - 1);
         }
         catch(Exception e) {}  // Ignore
         // The convert panel switches to stop mode only when a worker is actually started.
         convertPanel.setStopMode();
         workerThread.start();
      }
   }

   /**
    * Runs on the worker before each process. It calls refresh on every tab and writes two blank
    * lines into any area that already has text, so the new output is set apart from the old.
    */
   synchronized void resetOutput()
   {
      // Tell each panel to clear its marks
      for(int i=0; i<tabbedPane.getTabCount(); i++)
         ((HostedPanel)tabbedPane.getComponentAt(i)).refresh();

      // Separate new output from old output
      if(!outputPanel.outputArea.getText().equals(""))
      {
         outStream.println();
         outStream.println();
      }
      if(!outputPanel.errorArea.getText().equals(""))
      {
         errStream.println();
         errStream.println();
      }
   }
   
   /**
    * Flushes both streams, calls reset on every tab, and shows an error dialog for a non-zero
    * result unless the user stopped the process. The dialog names the action, e.g. "Error while
    * compiling".
    */
   void finishAction(int result, String actionName)
   {
      synchronized(outStream)
      { outStream.flush();}
      synchronized(errStream)
      { errStream.flush(); }
      synchronized(tabbedPane)
      {
         for(int i=0; i<tabbedPane.getTabCount(); i++)
            ((HostedPanel)tabbedPane.getComponentAt(i)).reset();
      }
      if(result != 0 && !stopped)
         EditorUtils.showTitledError(frame,
                                                         "Error while " + actionName,
                                                         new String[] {
                                                            "An error occurred while " + actionName,
                                                            "(result code " + result + ")."});
   }
   
   /**
    * True while the worker thread from the last action is still alive.
    */
   boolean isActionRunning()
   { return (workerThread != null && workerThread.isAlive()); }

   /**
    * The build variant of addCommandArgs, which also honours report-only mode through "-n".
    */
   void addBuildArgs(Vector args)
   { addCommandArgs(args, true); }
   
   /**
    * Flags are appended at the end; defines and the classpath prefix are inserted at the front. A
    * classpath copy is also appended, so the invoked tool gets it as an argument as well.
    */
   void addCommandArgs(Vector args, boolean addVerbose)
   {
      if(addVerbose && optionsPanel.isReportOnly())
         args.addElement("-n");
      if(optionsPanel.isDescendSubFolders())
         args.addElement("-r");
      if(optionsPanel.isProcessJacob())
         args.addElement("-x");

      addDefineArgs(args);
      addClasspathPrefix(args);
      addClasspathSuffix(args);
   }

   /**
    * The defines are inserted at positions 0, 1, 2 and so on, which keeps their order. With
    * entries a=1 and b=2, the Vector [X] becomes [-Da=1, -Db=2, X].
    */
   void addDefineArgs(Vector args)
   {
      Object[] defines = optionsPanel.getPropertyEntries();
      for(int i=0; i<defines.length; i++)
         args.insertElementAt("-D" + (String)defines[i], i);
   }

   /**
    * Inserted at 0 and 1 after addDefineArgs has run, so the classpath ends up in front of the
    * defines.
    */
   void addClasspathPrefix(Vector args)
   {
      // If we have a classpath add it to the front
      if(optionsPanel.getClasspathEntries().length > 0)
      {
         args.insertElementAt("-classpath", 0);
         args.insertElementAt(buildClasspath(), 1);
      }
   }

   /**
    * Appended only when at least one classpath entry is configured. Without one, even the
    * auto-added working directory is left out.
    */
   void addClasspathSuffix(Vector args)
   {
      // If we have a classpath add it to the end
      if(optionsPanel.getClasspathEntries().length > 0)
      {
         args.addElement("-classpath");
         args.addElement(buildClasspath());
      }
   }

   void addExtraArgs(String argString, Vector args)
   { parseArgs(argString, args, true); }

   /**
    * Splits a command-line string into arguments. Double quotes group text containing whitespace,
    * and a backslash makes the next character literal. With append the tokens go to the end of
    * args in order; without it they are put at the front, still in order.
    */
   void parseArgs(String argString, Vector args, boolean append)
   {
      Vector tempArgs = null;
      if(!append)
         tempArgs = new Vector();

      // State 0 is outside quotes and state 1 is inside. A closing quote ends the current token.
      int state = 0;
      StringBuffer curArg = null;
      for(int i=0; i<argString.length(); i++)
      {
         curArg = new StringBuffer();
         state = 0;
         for(; i<argString.length(); i++)
         {
            char c = argString.charAt(i);
            if( c == '"' )
            {
               if( state == 0 )
                  state = 1;
               else
               {
               	  state = 0;
                  break;
               }
            }
            else if( c == '\\' && i + 1 < argString.length() )
               curArg.append(argString.charAt( ++i ));
            else if( state == 1 )
               curArg.append( c );
            else if( Character.isWhitespace( c ))
               break;
            else
               curArg.append( c );
         }
         // Inserting at 0 reverses the tokens here, and the prepend loop below reverses them
         // again. So "-Xmx1g -Dq=1" puts -Xmx1g, -Dq=1 in front of the existing arguments.
         if(append)
            args.addElement(curArg.toString());
         else
            tempArgs.insertElementAt(curArg.toString(), 0);
      }

      // If we built a list of strings...
      if(!append)
      {
         // Prepend the new parameters
         for(Enumeration e=tempArgs.elements(); e.hasMoreElements();)
            args.insertElementAt(e.nextElement(), 0);
      }
   }

   /**
    * The list model must be a DefaultListModel holding ProjectFile items. Each item adds the name
    * built by buildName(false, false).
    */
   void addListEntries(JList fileList, Vector args)
   {
      DefaultListModel fileModel = (DefaultListModel)fileList.getModel();
      for(int i=0; i<fileModel.size(); i++)
         args.addElement(((ProjectFile)fileModel.elementAt(i)).buildName(false, false));
   }
         

   /**
    * Joins the optional working directory, with any trailing separator removed, and the configured
    * entries using the platform path separator. On Unix, "/proj/" with lib/a.jar and lib/b.jar
    * gives "/proj:lib/a.jar:lib/b.jar".
    */
   String buildClasspath()
   {
      Object[] paths = optionsPanel.getClasspathEntries();
      StringBuffer cp = new StringBuffer();

      if(optionsPanel.isAutoAddWorkingDir())
      {
         String dir = getWorkingDir().getPath();
         if (dir.endsWith(File.separator))
            dir = dir.substring(0, dir.length()-1);
         cp.append(dir);
      }
            
      if(paths.length > 0)
      {
         if(cp.length() > 0)
            cp.append(File.pathSeparator);
         cp.append(((File)paths[0]).getPath());
         for(int i=1; i<paths.length; i++)
         {
            cp.append(File.pathSeparator);
            cp.append(((File)paths[i]).getPath());
         }
      }
      return cp.toString();
   }

   /**
    * Every element must be a String, or the cast throws.
    */
   String[] toStringArray(Vector vector)
   {
      String[] array = new String[vector.size()];
      for(int i=0; i<array.length; i++)
         array[i] = (String)vector.elementAt(i);
      return array;
   }

   /**
    * Used for display only. ["java","-jar","a b.jar"] becomes: java "-jar" "a b.jar".
    */
   String joinArgs(String[] args)
   {
      StringBuffer temp = new StringBuffer();
      if(args.length > 0)
      {
         temp.append(args[0]);
         for(int i=1; i<args.length; i++)
            temp.append(" \"" + args[i] + "\"");
      }
      return temp.toString();
   }

   /**
    * Starts a child process and copies its stdout and stderr on two StreamLink threads. This keeps
    * the pipes draining so the child does not block on full output buffers.
    */
   class SubProcess
   {
      Process process;
      StreamLink spareLink, stdoutLink, stderrLink;

      public void destroy()
      {
         process.destroy();
      }

      /**
       * Copies one input stream into one output stream, a byte at a time, until end of stream.
       */
      class StreamLink extends Thread
      {
         InputStream in;
         OutputStream out;
      
         StreamLink(InputStream in, OutputStream out)
         {
            this.in = in;
            this.out = out;
         }
      
         /**
          * With a null stream nothing is copied. An IOException ends the copy quietly.
          */
         public void run()
         {
            if(in != null && out != null)
            {
               try
               {
                  int i;
                  while((i = in.read()) != -1)
                     out.write((byte)i);
               }
               catch(IOException e) {}  // Ignore
            }
         }
      }
   
      /**
       * If exec throws an IOException, process stays null and no link threads are created.
       */
      SubProcess(String[] args, boolean showStdOut, boolean showStdErr)
      {
         try
         {
            process = Support.exec(args);
            if(showStdOut)
               stdoutLink = new StreamLink(process.getInputStream(), outStream);
            else
               stdoutLink = new StreamLink(process.getInputStream(), discardStream);
            if(showStdErr)
               stderrLink = new StreamLink(process.getErrorStream(), errStream);
            else
               stderrLink = new StreamLink(process.getErrorStream(), discardStream);
            // Both links start right after exec, before anyone waits, so output is consumed while
            // the child runs.
            stderrLink.start();
            stdoutLink.start();
         }
         catch(IOException e)
         {
            System.err.println("** couldn't execute **");
            process = null;
         }
      }
   
      /**
       * Waits until both streams reach end of stream, so all output is written before finishAction
       * flushes.
       */
      void joinLinks()
      {
         try
         { stdoutLink.join(); }
         catch(InterruptedException e) {}
         try
         { stderrLink.join(); }
         catch(InterruptedException e) {}
      }
   
      /**
       * Returns 1 when the process never started or the wait was interrupted. Otherwise it returns
       * the child's own exit code.
       */
      int waitForExit()
      {
         if(process == null)
            return 1;
         int returnCode = 1;
      
         try
         {
            returnCode = process.waitFor();
         }
         catch(InterruptedException e)
         {
            System.err.println("** sub process interrupted **");
            returnCode = 1;
         }
      
         // Joined after waitFor, because the copier threads can still hold unread output when the
         // process ends.
         joinLinks();
         return returnCode;
      }
   }

   /**
    * The prefix is rebuilt first, so any key from getPreferenceKey read during the reloads below
    * belongs to the new project. The directories and panel folders are then reset.
    */
   public void setProject(ProjectInfo newProject)
   {
           // Compared by reference, so passing the same ProjectInfo object again does nothing.
           if(newProject != this.project)
      {
         this.project = newProject;
         updateTitle();

         if(this.project == null)
         {
                 String dir = System.getProperty("user.dir");
                    projectDir = new ProjectFile(dir, new File(dir));
         }
         else
            projectDir = new ProjectFile(this.project.getProjectDir(), new File(this.project.getProjectDir()));
               workingDir = projectDir;
      
         optionsPanel.loadOptions();
         compilePanel.loadSettings();
         runPanel.loadSettings();
   
         compilePanel.showFolder(workingDir);
         runPanel.showFolder(workingDir);
         convertPanel.showFolder(workingDir);
      }
   }

   /**
    * With project "My App" and prefix "classpath" this gives
    * "JDE.CompilerUtility.project.My__App.classpath". With no project it gives
    * "JDE.CompilerUtility.classpath".
    */
   public String getPreferenceKey(String prefix)
   {
      String targetPrefix = "JDE.CompilerUtility.";
      if(projectPrefix != null && projectPrefix.length() > 0)
         targetPrefix = targetPrefix + "project." + projectPrefix + ".";

      return targetPrefix + prefix;
   }

   ProjectFile getProjectDir()
   { return projectDir; }

   ProjectFile getWorkingDir()
   { return workingDir; }

   /**
    * The file lists are rebuilt only when the new directory differs by equals from the current
    * one.
    */
   void setWorkingDir(ProjectFile newDir)
   {
      if(!newDir.equals(this.workingDir))
      {
         this.workingDir = newDir;
         compilePanel.rebuildList();
         runPanel.rebuildList();
         convertPanel.rebuildList();
      }
   }

   /**
    * Returns null when no tab is selected or the selected component is not a HostedPanel.
    */
   HostedPanel getCurrentPanel()
   {
      Component c = tabbedPane.getSelectedComponent();
      if(c instanceof HostedPanel)
         return (HostedPanel)c;
      else
         return null;
   }

   CompilerOptionsPanel getOptionsPanel()
   { return optionsPanel; }

   CompilerPanel getCompilePanel()
   { return compilePanel; }

   RunPanel getRunPanel()
   { return runPanel; }

   GenerateProjectPanel getConvertPanel()
   { return convertPanel; }

   OutputPanel getOutputPanel()
   { return outputPanel; }
   
   /**
    * Activates the selected panel, then shows the frame field, which exists only in standalone
    * mode.
    */
   public void showWindow()
   {
      HostedPanel panel = getCurrentPanel();
      if(panel instanceof HostedPanel)
         panel.activate();
      frame.show();
   }

   /**
    * Splits the JVM's java.class.path on the platform separator into File objects, keeping their
    * order.
    */
   public static Vector getClassPathFiles() throws SecurityException
   {
      String classPath = System.getProperty("java.class.path");
      StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);
      Vector files = new Vector();

      while (st.hasMoreTokens())
         files.addElement(new File(st.nextToken()));

      return files;
   }

   /**
    * Keeps base's order and any duplicates, and drops each element equal to some element of
    * remove. A null base gives an empty array.
    */
   public static Object[] subtract(Object[] base, Object[] remove)
   {
      Vector result = new Vector();
      List rl = Arrays.asList(remove);
      for (int i = 0; base != null && i < base.length; i++)
         if (!rl.contains(base[i]))
            result.add(base[i]);

      return result.toArray();
   }

   /**
    * Applied to both the compile and the convert panels' extra-argument fields.
    */
   public void ensureOption(String opt, String optArg)
   {
      ensureOptionIn(opt, optArg, compilePanel);
      ensureOptionIn(opt, optArg, convertPanel);
   }

   /**
    * optArg is put at the front when opt's first occurrence is missing or is preceded by a
    * character other than a space. With "-v -q" and opt "-q", the match at 3 follows a space, so
    * the field is unchanged. With "x-q" the match at 1 follows 'x', so optArg is prepended.
    */
   public void ensureOptionIn(String opt, String optArg,
                              FileListTab panel)
   {
      String args = panel.extraArgsField.getText();
      int index = args.indexOf(opt);
      if (index < 0 || (index > 0 && args.charAt(index-1) != ' '))
      {
         /* add the option */
         panel.extraArgsField.setText(optArg +
                                                           ' ' + args);
      }
   }

   /**
    * Removes the option from the compile and the convert panels' extra-argument fields.
    */
   public void removeOption(String opt)
   {
      removeOptionIn(opt, compilePanel);
      removeOptionIn(opt, convertPanel);
   }

   /**
    * Only the first occurrence is considered. It is removed when it starts the text or follows a
    * space, and one trailing space goes with it.
    */
   public void removeOptionIn(String opt,
                              FileListTab panel)
   {
      String args = panel.extraArgsField.getText();
      int index = args.indexOf(opt);
      int length = opt.length();

      /* if it's there */
      if (index == 0 || (index > 0 && args.charAt(index-1) == ' '))
      {
         // With "-a -q -b" and "-q" the match is at 3 and a space follows, so length becomes 3 and
         // the result is "-a -b".
         if (index+length < args.length() &&
             args.charAt(index+length) == ' ')
            length++;
         
         /* remove it */
         panel.extraArgsField.setText(args.substring(0, index) +
                                                           args.substring(index + length));
      }
   }

   /**
    * Sets the system look and feel before any component is built. A failure there is ignored.
    */
   public static void main(String[] argv)
   {
      try
      { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
      catch(Exception e) {}

      // The default constructor builds and packs a standalone frame but does not make it visible.
      JackCompilerUtility compilerUtility = new JackCompilerUtility();
   }
}
