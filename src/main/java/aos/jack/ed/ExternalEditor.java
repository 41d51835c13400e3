package aos.jack.ed;

import aos.util.FileUtils;
import aos.util.Properties;
import aos.util.Support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Launches an external editor on a file and watches the file for
 *  changes, notifying when the file changes or the editor exits.
 *
 *  If the editor command detaches from its process, the process is
 *  not monitored and the file is polled instead.
 */

public class ExternalEditor
{
  public final static boolean FEATURE_A = false;
  public final static boolean FEATURE_B = false;
  public final static boolean FEATURE_C = false;

  // -----------------------------------------------------------------------
  // constants

  /** frequency of polls to detect when file was written. */
  public final static int POLL_INTERVAL_MS = 1700;

  /** @see #notify */
  public final static int NOTIFY_CLOSED = 1;

  /** @see #notify */
  public final static int NOTIFY_CHANGED = 2;

  // -----------------------------------------------------------------------
  // static fields

  /** editors currently registered; the most recently launched is last. */
  static Vector editors = new Vector();

  /** background thread polling the editors for file changes.  Thread
   *  is nulled out when it ends.
   */
  static Thread loadThread = null;

  /** when set true, the editor is notified of a change even if the
   *  file's timestamp has not changed.
   */
  public boolean forceReload = false;

  /** set true once a change of the file has been detected; stays true
   *  until reset with setChanged.
   */
  protected boolean changed = false;

  /** true once this editor has been disconnected from its process. */
  protected boolean disconnected = false;

  /** true if editing an existing file, false if a temporary one. */
  protected boolean existingFile = false;
  
  /** File opened with this editor. */
  protected File file = null;
  
  /** canonical path of the edited file. */
  protected String canonicalPath = null;
  
  /** external command built from the command line and the file name. */
  protected String [] command = null;

  /** command line given at construction. */
  protected String commandLine = null;

  /** last-modified time of the file when last recorded. */
  protected long timestamp = 0;

  /** the actual external editor process running. */
  protected Process process = null;

  // -----------------------------------------------------------------------
  // dynamic semi-static fields

  /** first word of the command, or a placeholder if there is none. */
  public String getCommandName ()
  {
    // command stays null until prepareCommand runs, so the placeholder covers editors that were
    // never prepared.
    return (command == null) ? "<no command>" : command [0];
  }

  /** true as long as at least one editor exists. */
  public static boolean hasEditors ()
  {
    return editors.size () > 0;
  }

  /** poll for change of any editors -- not their processes, just file
   *  changes.
   */
  public static boolean anyModified ()
  {
    // The loop below dereferences each editor's file, so every registered editor must already have
    // had openFile or createTempFile called.
    if (! hasEditors ()) return false;
    
    for (Enumeration e = editors.elements (); e.hasMoreElements ();)
    {
      ExternalEditor editor = (ExternalEditor) e.nextElement ();
      if (editor.file.lastModified () > editor.timestamp) return true;
    }
    
    return false;
  }

  // -----------------------------------------------------------------------
  // static methods

  /** poll all the editors while there are any, notifying those whose
   *  files changed.  Stops when JDE.ExternalEditorLoadOnWrite is no
   *  longer true.
   */
  public static void monitorEditors ()
  { 
    // The loop ends when the last editor leaves the list or when JDE.ExternalEditorLoadOnWrite
    // turns false. An interrupted sleep only shortens one interval.
    while (hasEditors ())
    {
      checkModified ();
      
      try
      {
        Thread.sleep (POLL_INTERVAL_MS);
      }
      catch (InterruptedException ignored) {}
      
      // The property is re-read every round, so switching it off stops polling within about one
      // POLL_INTERVAL_MS (1700 ms).
      if (! Properties.getBooleanProperty ("JDE.ExternalEditorLoadOnWrite", false))
      {
        return;
      }
    }
  }

  /** notify every editor whose file timestamp changed, or whose
   *  forceReload is set.
   */
  public static void reloadModified ()
  {
    for (Enumeration e = editors.elements (); e.hasMoreElements ();)
    {
      ExternalEditor editor = (ExternalEditor) e.nextElement ();
      // forceReload is never cleared here, so an editor with it set is notified on every call.
      if (! editor.forceReload
          && editor.file.lastModified () <= editor.timestamp)
      {
        continue;
      }
      
      // The timestamp is recorded before notifying so the same change is not reported again on the
      // next poll.
      editor.updateTimestamp ();
      editor.notify (NOTIFY_CHANGED);
    }
  }

  /** notify every editor whose file changed since its timestamp was
   *  last recorded.
   */
  public static void checkModified ()
  {
    for (Enumeration e = editors.elements (); e.hasMoreElements ();)
    {
      ExternalEditor editor = (ExternalEditor) e.nextElement ();
      if (editor.file.lastModified () > editor.timestamp)
      {
        // The timestamp is updated first so the next checkModified does not re-report this write.
        editor.updateTimestamp ();
        editor.notify (NOTIFY_CHANGED);
      }
    }
  }
  
  // -----------------------------------------------------------------------
  // object access to the static methods

  /** marks this editor as disconnected from its process, so its exit
   *  is ignored, and removes it from the list of editors.
   */
  public void disconnect ()
  {
    if (JackEd.debugMode) System.err.println ("disconnecting "
                                      + commandLine + " " + canonicalPath);
    // The flag is set before removal so the monitoring thread skips onProcessExit for this editor
    // when its process ends.
    disconnected = true;
    
    if (editors.remove (this))
      if (JackEd.debugMode) System.err.println ("disconnect: edit " + canonicalPath
                                        + " no longer in external edit list");
  }

  /** record the file's current last-modified time. */
  public void updateTimestamp ()
  {  
    timestamp = file.lastModified ();
  }

  // -----------------------------------------------------------------------
  // the object: constructors

  /** the command line is split into words when the command is
   *  prepared; the file name is appended to it.
   */
  public ExternalEditor (String commandLine)
  {
    this.commandLine = commandLine;
  }

  // -----------------------------------------------------------------------
  // object methods

  /** called with NOTIFY_CHANGED when the file changed and with
   *  NOTIFY_CLOSED when the editor exited; here it only logs.
   */
  public synchronized void notify (int kind)
  {
    System.err.println ("ExternalEditor notified: " + kind);
  }

  /** called when the process exits: notifies a pending change,
   *  removes the editor from the list and notifies the close.
   */
  public synchronized void onProcessExit (int exitValue)
  {
    // With process nulled, kill warns instead of destroying, and startIfStopped may launch a new
    // process.
    process = null;
    
    // A change still pending at exit is reported before NOTIFY_CLOSED, so listeners see CHANGED
    // then CLOSED.
    if (forceReload || file.lastModified () > timestamp)
    {		
      updateTimestamp ();
      notify (NOTIFY_CHANGED);
    }
    
    editors.remove (this);
    notify (NOTIFY_CLOSED);
  }
  
  // -----------------------------------------------------------------------
  // editor implementation and instance methods

  /** Writes the string to the file and records its timestamp. */
  public void writeContents (String contents) throws IOException
  {
    // getBytes uses the platform default charset.
    FileOutputStream outstream = new FileOutputStream (file);
    outstream.write (contents.getBytes ());
    outstream.close();
    // The timestamp is taken after the write so this class's own write is not later reported as an
    // external change.
    updateTimestamp ();
  }

  public void openFile (String relativePath, String contents)
    throws IOException
  {
    this.file = new File (relativePath);
    // canWrite is also false for a file that does not exist, so openFile needs an existing file.
    if (! file.canWrite ())
      throw new IOException (relativePath + ": no write permission");
    
    existingFile = true;
    updateTimestamp ();
    if (contents != null) writeContents (contents);
  }

  /** Create a temporary file with the given parms.  If no directory is
   *  given, the default temp directory is used. */
  public void createTempFile (String prefix, String suffix,
                              String paramedPath) throws IOException
  {
    if (paramedPath != null)
    {
      File paramedDirectory = new File (paramedPath);
      
      // The directory is created on demand, including missing parents.
      if (! paramedDirectory.exists ()) paramedDirectory.mkdirs ();		
      file = File.createTempFile (prefix, suffix, paramedDirectory);
    }
    else
    {
      file = File.createTempFile (prefix, suffix);
    }
    
    // The temporary file is removed when the JVM exits; existingFile false marks it as not the
    // user's file.
    file.deleteOnExit ();
    existingFile = false;
    updateTimestamp ();
  }

  /** Invokes #createTempFile with the required params, and then writes
   *  the contents String to this file.
   */
  public void createTempFile (String prefix, String suffix,
                              String contents, String paramedPath)
    throws IOException
  {
    createTempFile (prefix, suffix, paramedPath);
    writeContents (contents);
  }
  
  /** build external command from the command line words followed by
   *  the canonical path of the file.
   */
  public void prepareCommand () throws IOException
  {
    StringTokenizer commandTokens = new StringTokenizer (commandLine);
    // One extra slot holds the file path. For example, "vi -n" gives {"vi", "-n", path}. An empty
    // command line gives just {path}, so the path becomes the command name.
    command = new String [commandTokens.countTokens () + 1];

    int i = 0;
    while (commandTokens.hasMoreTokens ())
    {
      command [i ++] = commandTokens.nextToken ();
    }

    // canonicalPath is only set here, so start, disconnect and the duplicate check need
    // prepareCommand to have run first.
    command [i] = canonicalPath = file.getCanonicalPath ();
  }

  /** kills the process, or warns if there is no connected process. */
  public synchronized void kill ()
  {
    if (process != null)
      process.destroy ();
    else 
    {
      System.err.println ("Warning: can't kill disconnected process:");
      System.err.println ("  "+commandLine+" "+canonicalPath);
    }
  }
  
  /** run the external editor command in the command variable.  If
   *  detaching is enabled, the process is not monitored; otherwise a
   *  thread waits for it to exit.
   */
  public synchronized void start ()
    throws IOException
  {
    // A second start while a process is attached is refused, so at most one monitored process
    // exists per editor.
    if (process != null)
    {
      System.err.println ("ERROR: already running a process");
      return;
    }

    // check for and disconnect redundant processes for the same edit.
    
    if (detachesEnabled ())
    {
      // Only editors with no attached process and the same canonical path are disconnected. This
      // keeps one registered editor per detached file.
      for (Enumeration e = editors.elements (); e.hasMoreElements ();)
      {
        ExternalEditor editor = (ExternalEditor) e.nextElement ();
        
        if (editor.process == null					// disconnected
            && editor.canonicalPath.equals (canonicalPath))	// same name
        {
          editor.disconnect ();
        }
      }
    }
    
    process = Support.exec (command);

    // if the process should launch and return, can't monitor it.

    if (detachesEnabled ())
    {
      // In detached mode the launcher may return at once, so its exit means nothing; the file is
      // watched by polling instead.
      process = null;
    }
    else
    {
      // separate thread to monitor the process.
      
      new Thread ()
      {
        final Process watched = process;

        public void run ()
        {
          while (true)
          {
            try
            {
              // The start time measures how long the process lived, for the fast-exit check below.
              long t0 = System.currentTimeMillis ();
              
              watched.waitFor ();
              
              // process can be nulled or replaced by another thread while waiting, for example by
              // restartIfConfirmed, so the exit value is read from the watched process.
              int exitValue = watched.exitValue ();
              
              // an editor exiting this fast has probably detached from
              // its process; if the user agrees, switch to detaching
              // and polling the file instead.
              
              if (System.currentTimeMillis () - t0 < 2300 && askFastExit ())
              {
                // After the user confirms, both properties are turned on so later starts detach
                // and the load thread polls the file.
                EditorUtils.setBooleanProperty ("JDE.ExternalEditorDetaches", true);
                EditorUtils.setBooleanProperty ("JDE.ExternalEditorLoadOnWrite", true);
                
                synchronized (ExternalEditor.this) { if (process == watched) process = null; }
                
                return;
              }
              
              // A disconnected editor has already left the list, so its exit must not notify;
              // neither must a process that was replaced by a restart.
              synchronized (ExternalEditor.this)
              {
                if (! disconnected && process == watched)
                  onProcessExit (exitValue);
              }
              
              return;
            }
            catch (InterruptedException x)
            {
              // The loop waits again after an interrupt, so the thread ends only when the process
              // exits.
              System.err.println ("(interrupted while waiting for external editor)");
            }
          }
        }
      }.start ();
    }
    
    if (JackEd.debugMode) System.err.println ("start " + commandLine + " " + canonicalPath);
    
    // The editor is added before startLoadThread, because that thread starts only if hasEditors is
    // true.
    editors.addElement (this);
    startLoadThread ();
  }

  /** start the background thread that polls the editors' files, if
   *  it is not running, there are editors and
   *  JDE.ExternalEditorLoadOnWrite is true.
   */
  public static synchronized void startLoadThread ()
  {
    // At most one poller runs. It is recreated only after the previous one has finished and nulled
    // loadThread.
    if (loadThread == null
        && hasEditors ()
        && Properties.getBooleanProperty ("JDE.ExternalEditorLoadOnWrite", false))
    {
      loadThread = new Thread ()
        {
          public void run ()
          {
            monitorEditors ();
            // loadThread is cleared when monitoring ends so a later start can launch a new poller.
            loadThread = null;
          }
        };
      
      loadThread.start ();
    }
  }

  /** Ask the user about an editor process that exited suspiciously
   *  fast.  True iff the user answered yes.
   */
  public boolean askFastExit ()
  {
    // Only answer index 1 counts as yes; cancel and any other result count as no.
    return 1 == EditorUtils.showPlatformDialog ("question:external.editor.fast.exit",
                               "yes no ~*cancel");
  }

  /** if a process is running, asks whether to run another; if not
   *  running or confirmed, starts the editor.
   */
  public synchronized void restartIfConfirmed ()
  {
    // The prompt appears only when a process is attached; answer 1 ("run") drops the old process
    // without killing it and starts another.
    if (process == null || 1 == EditorUtils.showPlatformDialog
        ("info:external.editor.already.running", "run ~*cancel"))
    {
      process = null;
      startIfStopped ();
    }
  }
  
  /** start editor process if one not currently running */
  public synchronized void startIfStopped ()
  {
    // A failed launch is ignored, leaving process null.
    try { if (process == null) start (); }
    catch (IOException nonfatal) {}
  }

  /** check the file contents against the given source.  If the
   * "changed" flag is already set true, true is returned without
   * checking.  If the contents differ, this sets changed true and
   * returns it until explicitly set false.  Returns false if the file
   * cannot be read.
   */
  public boolean checkContentsChanged (String source)
  {
    try
    {
      // Once set, changed sticks, so the file is not read again until setChanged(false).
      if (changed) return true;
      
      String editorBuffer = readContents ();
      // readContents returning null would throw here.
      if (! editorBuffer.equals (source)) changed = true;
    }
    catch (IOException e)
    {
      return false;
    }
    
    return changed;
  }

  /** true if the changed flag is set or the file's timestamp differs
   * from the recorded one; in the latter case sets the flag.
   */
  public boolean hasChanged ()
  {
    if (changed) return true;
    
    // Any difference counts, including a timestamp older than the recorded one.
    if (file.lastModified () != timestamp) changed = true;
    
    return changed;
  }

  /** set changed flag to specified value and record the file's
   *  current timestamp.
   */
  public void setChanged (boolean status)
  {
    changed = status;
    // Resetting the timestamp makes the next hasChanged compare against the file as it is now.
    updateTimestamp ();	// messy -- so timestamp tells what the truth is
  }

  /** Reads the file contents as a string. */
  public String readContents () throws IOException
  {
    return FileUtils.readFileAsString (file);
  }
	
  /** exposes object */
  public File getFile ()
  {
    return file;
  }

  /** @return true iff detaching the editor on startup is enabled */
  public static boolean detachesEnabled ()
  {
    return Properties.getBooleanProperty ("JDE.ExternalEditorDetaches", false);
  }
}
