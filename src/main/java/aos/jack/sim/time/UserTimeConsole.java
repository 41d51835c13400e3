package aos.jack.sim.time;

import aos.jack.jak.beliefset.BeliefSetException;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BinaryBoolOp;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.util.timer.DilatedClock;
import aos.jack.plugin.view.rt.CleanupCursor;
import aos.jack.plugin.view.rt.ViewMarker;
import aos.jack.sim.run.Loader;
import aos.jack.sim.run.TimeInit;
import aos.jack.util.cursor.Change;
import aos.util.timer.Timer;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

import java.awt.Button;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;

/**
 * This class provides the user with a means of controlling the system's
 * passing of time. <p>
 *
 * A UserTimeConsole displays the real time (the loader's timer) and the
 * simulation time (the loader's sim timer). When the real time is a
 * DilatedClock, the console also allows its dilation factor to be set
 * and stops or restarts it along with the Stop, Go and Next buttons. <p>
 *
 * @see TimerClient
 */
public class UserTimeConsole extends Observable
    implements TimerClient, ViewMarker
{
    /**
     * Source of real time; the dilation controls only appear when it is a DilatedClock.
     */
    Timer real_time;
    Timer sim_time;
    /**
     * Milliseconds of real time between display refreshes; zero or less refreshes once only.
     */
    long interval;
    TimerHandle handle;
    TimeControl control;
    /**
     * Set only when Loader.timer is a DilatedClock; null means no clock is stopped or started and
     * no RT Factor field is shown.
     */
    DilatedClock dilated_clock;

    static class Exit extends WindowAdapter
    {
	// exit Java VM when this is closed.
	private UserTimeConsole console;
	
	/**
	 * Ends the whole JVM with status 0, not just this frame.
	 */
	public void windowClosing (WindowEvent e){ 
	    System.exit(0);
	}

	Exit (UserTimeConsole c){ 
	    console = c;
	}
    }
    
    static class TimeControl extends Frame{
	// real time monitor and control frame
	private UserTimeConsole console;
	Label rt_label;
	Label st_label;
	Button next;
	Button stop_go;
	TextField rt_factor;

	TimeControl (UserTimeConsole c, 
		     String title, 
		     Font font,
		     int x, int y, int width, int height){
	    super (title);
	    console=c;

	    // Columns of the bottom row: two buttons, plus the RT Factor label and field when a
	    // dilated clock exists.
	    int num_teams = 2;
	    if (console.dilated_clock != null){
		num_teams = 4;
	    }

	    setLocation (x, y);
	    Container panel = new Panel(new GridLayout(1, num_teams));
	    panel.add(stop_go = new Button("Stop"));
	    panel.add(next = new Button("Next"));
	    if (console.dilated_clock != null){
		panel.add(new Label("RT Factor: "));
		rt_factor = 
		    new TextField (Double.toString (console.dilated_clock.getDilation()));
		panel.add (rt_factor);
		rt_factor.addActionListener(new RTFAction());
	    }
	    add(panel, "South");

	    stop_go.addActionListener(new StopGoAction());
	    next.addActionListener(new NextAction());

	    rt_label = new Label("");
	    st_label = new Label("");
	    st_label.setFont (font);
	    this.updateTime(rt_label,
			    console.real_time);
	    this.updateTime(st_label,
			    console.sim_time);
	    add (rt_label, "North");
	    add (st_label);
	    // Next stays disabled until single-step mode is entered.
	    next.setEnabled(false);
	    setSize (width, height);
	}

	/**
	 * single_step is set before next_allowed is cleared and observers are told, so an observer
	 * that re-tests isNextAllowed already sees single-step mode and gets false.
	 */
	void stopActionMethod(){
	    console.single_step = true;
	    console.setNextAllowed (false);
	    next.setEnabled(true);
	    stop_go.setLabel("Go");
	    if (console.dilated_clock != null){
		console.dilated_clock.stop ();
		// Re-calibrate the DilatedClock
		console.dilated_clock.setTime (console.sim_time.getTime());
	    }
	}

	/**
	 * Leaving single-step mode first makes isNextAllowed return true, whatever next_allowed holds,
	 * by the time observers are notified.
	 */
	void goActionMethod(){
	    console.single_step = false;
	    next.setEnabled(false);
	    stop_go.setLabel("Stop");
	    console.setNextAllowed (true);
	    if (console.dilated_clock != null){
		// re-calibrate the dilated_clock.
		console.dilated_clock.setTime (console.sim_time.getTime());
		console.dilated_clock.go();
	    }
	}

	/**
	 * The clock is recalibrated and started before the step is allowed, so the step runs with real
	 * time moving; Next stays disabled until updateSimtime enables it again.
	 */
	void nextActionMethod(){
	    console.single_step = true;
	    next.setEnabled(false);
	    if (console.dilated_clock != null){
		// re-calibrate the dilated_clock.
		console.dilated_clock.setTime (console.sim_time.getTime());
		console.dilated_clock.go();
	    }
	    console.setNextAllowed(true);
	}

	void updateTime(Label l, Timer t){
	    updateTime (l, console.time (t.getTime()));
	}

	void updateTime(Label l, String s){
	    l.setText(s);
	}

	void updateRealtime(String s){
	    rt_label.setText(s);
	    rt_label.repaint();
	}

	/**
	 * A null string, from a negative time, keeps the previous text. Stop/Go is enabled on every
	 * refresh, and Next too while single-stepping.
	 */
	void updateSimtime(String s){
	    if (s != null){
		st_label.setText(s);
	    }
	    stop_go.setEnabled(true);
	    st_label.repaint();
	    if (console.single_step){
		next.setEnabled(true);
	    }
	}

	static UserTimeConsole getConsole (TimeControl tc){
	    return tc.console;
	}

	class RTFAction implements ActionListener{
	    // re-set the dilation factor of the DilatedClock.
	    public void actionPerformed(ActionEvent e){ 
		if (time_control.rt_factor != null){
		    // extract a double from the rt_factor
		    // TextField.
		    try{
			// A non-numeric entry throws, is printed, and leaves the dilation unchanged.
			double percentage = 
			    Double.valueOf 
			    (time_control.rt_factor.getText());
			TimeControl.getConsole
			    (time_control).dilated_clock.setDilation (percentage);
		    }
		    catch (Exception 
			   exc){
			exc.printStackTrace();
		    }
		}
	    }

	    private final TimeControl time_control;
	    RTFAction(){
		time_control= TimeControl.this;
	    }
	}

	class StopGoAction implements ActionListener{
	    public void actionPerformed(ActionEvent e){ 
		// The button toggles: in single-step mode it resumes, otherwise it stops.
		if (TimeControl.getConsole(TimeControl.this).single_step){
		    goActionMethod ();
		}
		else{
		    stopActionMethod ();
		}
	    }
	}
	class NextAction implements ActionListener{
	    public void actionPerformed(ActionEvent e){
		// Next does nothing outside single-step mode.
		if (TimeControl.getConsole(TimeControl.this).single_step){
		    nextActionMethod ();
		}
	    }
	}
    }

    /**
     * Cursor that tests whether this console allows time to proceed.
     */
    class UserControlCursor extends CleanupCursor{

        private final UserTimeConsole console;

        /**
         * No object indices are valid; any call reports an error and returns null.
         */
        public Object genObject(int i)
        {
            switch(i)
            {
            default:
                Jak.error("illegal Object Construction");
                return null;
            }
        }

        public Cursor genCursor(int i) throws java.lang.Exception
        {
            switch(i)
            {
            case 0:
                // Starts as changed, so a free-running console lets the step pass at once.
                return new Change(console, true);

            case 1:
                return new BinaryBoolOp(this, __logic, (byte)2, (short)0, true, (short)0, false);

            default:
                Jak.error("illegal Cursor Construction");
                return null;
            }
        }

        /**
         * No FSM indices are valid either.
         */
        public FSM genFSM(int i) throws java.lang.Exception
        {
            switch(i)
            {
            default:
                Jak.error("illegal FSM Construction");
                return null;
            }
        }

        /**
         * Condition 0 can use up a pending step, so each test may change the console's state.
         */
        public boolean testCondition(int i) throws java.lang.Exception
        {
            switch(i)
            {
            case 0:
                return console.isNextAllowed();
            default:
                Jak.error("illegal test Construction");
                return false;
            }
        }

        public UserControlCursor (){
            console = UserTimeConsole.this;
        }

        /**
         * The sim time label is refreshed each time a user-control cursor is started.
         */
        Cursor startCursor()throws Exception{
            // Make sure the displayed sim time is up-to-date
            if (control != null){
                control.updateSimtime(time (sim_time.getNextWhen()));
            }
            return genCursor (1);
        }
    }
    
    /**
     * Initially free-running: time proceeds, and next_allowed is true until Stop is pressed.
     */
    boolean single_step = false;
    boolean next_allowed = true;

    /**
     * Activate the UserTimeConsole.
     */
    public void initialiseConsole (TimeConsoleInit init){

        real_time = Loader.timer;

        if (real_time instanceof DilatedClock){
            dilated_clock = (DilatedClock) real_time;
            // stopped_at_start stops the clock here whether or not a frame is built; single-step
            // mode is only entered below, together with the frame.
            if (init != null && init.stopped_at_start){
                dilated_clock.stop ();
            }
            else{
                dilated_clock.go ();
            }
        }

        sim_time = Loader.sim_timer;

        if ((init != null) && init.enabled){
        	Font font = 
        		Font.decode(init.font);

        	// construct a TimeControl subclass of Frame.
        	control = 
        		new TimeControl	(this, 
        				init.title, 
        				font,
        				init.x,
        				init.y,
        				init.width, 
        				init.height);
        	interval = init.interval;
        	if (init.exit_on_close){
                // attempt to exit the JVM when
                // this is closed.
        		control.addWindowListener (new Exit (this));
        	}
        	// The control.stopActionMethod sets the 
        	// console.single_step flag.
        	if (init.stopped_at_start){
        		// Runs before the frame is shown, so it first appears already stopped.
        		control.stopActionMethod();
        	}
        	// Show the frame
        	control.show();
        	// The clock counts from the simulation time, as the Stop, Go and Next re-calibrations do.
        	if (dilated_clock != null){
        		dilated_clock.setTime (sim_time.getTime());
        	}
        	// Display the real time and schedule the next update
        	expired(null, null);
        }
    }

    /**
     * TimerClient.expired method.
     */
    public void expired (TimerHandle handle, Object tag) {
	// Update UI & schedule next cycle
	if ((control == null)){
	    // Without a frame there is nothing to refresh, and the cycle is never scheduled.
	    return;
	}

	long when = real_time.getTime();

	// Update the real-time control UI.
	control.updateRealtime(time(when));

	// The next refresh is timed from this reading: a reading of 1000 with an interval of 500
	// schedules it at 1500.
	if (interval > 0){
	    when += interval;
	    real_time.scheduleAt (this, when, null);
	}
    }

    /**
     * setChanged is always called, so observers hear of every call, even one that leaves the value
     * unchanged.
     */
    synchronized void setNextAllowed (boolean nallowed){

	next_allowed = nallowed;
	
	// observe changes to next_allowed

	this.setChanged();
	this.notifyObservers();
    }

    /**
     * Side effects: starts the dilated clock whenever time may proceed and stops it when it may
     * not. In single-step mode a true result uses up the one allowed step.
     */
    synchronized boolean isNextAllowed (){

	if (!single_step){
	    if (dilated_clock != null){
		dilated_clock.go();
	    }
	    return true;
	}
	if (next_allowed){
	    // allow a single step only
	    next_allowed = false;
	    if (dilated_clock != null){
		dilated_clock.go ();
	    }
	    return true;
	}
	if (dilated_clock != null){
	    dilated_clock.stop ();
	}
	return false;
    }

    public boolean hasControl (){
	if (control == null){
	    return false;
	}
	else{
	    return true;
	}
    }

    String time(long when){
	// formats the number of millis as a string,
	// or null for a negative time.
	if (when < 0){
	    return null;
	}

	return TimeInit.toString (when);
    }

    public String getDocumentation(){
	return "/**\n"+ " * \n"+
	" */\n";
    }

    /**
     * Cursor that tests whether the user allows time to proceed.
     */
    public Cursor userControl()
            throws BeliefSetException{

    	// Any exception raised while building the cursor comes back as a BeliefSetException
    	// carrying its text.
    	UserControlCursor ucc = new UserControlCursor ();

    	try{
    		return ucc.setCursor(ucc.startCursor ());
    	}
    	catch (java.lang.Exception exc){
    		throw new BeliefSetException("userControl got exception "+exc);
    	}
    }
}
