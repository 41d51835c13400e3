package aos.jack;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.InitialData;
import aos.jack.jak.core.Jak;
import aos.other.LicenceChecker;
import aos.util.Properties;
import aos.util.timer.RTClock;
import aos.util.timer.Timer;

import java.lang.reflect.InvocationTargetException;

/**
* JACK kernel services.
* <P>
* This class provides methods to initialize the JACK system, access the
* default timer and create agents.
*/
public class Kernel
{
    /**
    * Initialize the JACK system.
    * Invoke {@link aos.jack.Kernel#init(java.lang.String[], boolean)} with
    * <CODE>force == false</CODE>.
    */
    public static String[] init(String[] args)
    {
        return init(args, false);
    }

    /**
    * Initializes the Jak service environment from the given arguments.
    * The full environment is set up when forced, or when JACK debugging
    * or tracing is enabled by property.
    * @param force if true, set up the full JACK run-time environment
    *              even if JACK debugging is not requested by property.
    * @return the result of the Jak initialization
    */
    public static String[] init(String[] args, boolean force)
    {
        // Either property turns on full setup, and both default to false.
        boolean enableDebugMode = Properties.getBooleanProperty(
                                      "Jak.Debugging.Enabled", false)
                                  || Properties.getBooleanProperty(
                                         "jack.tracing.enabled", false);

        boolean full = force || enableDebugMode;
        if (full)
            return Jak.initialize(args);
        else
            return Jak.initLight(args);
    }

    public static Timer getDefaultTimer()
    {
        // The new RTClock is discarded, and this step relies on its constructor to fill
        // RTClock.timer.
        if (RTClock.timer == null)
            new RTClock();

        // A timer given to setDefaultTimer takes precedence, but an RTClock is still created if
        // none exists.
        if (Jak.timer == null)
            Jak.timer = RTClock.timer;
        return Jak.timer;
    }

    public static void setDefaultTimer(Timer t)
    {
        // Passing null makes the next getDefaultTimer fall back to RTClock.timer.
        Jak.timer = t;
    }

    /**
    * Create an instance of an agent.
    * <P>
    * The agent class is any class that extends {@link aos.jack.jak.agent.Agent Agent}. <P>
    * The class to be instantiated must have a constructor with one <CODE>String</CODE> argument.
    */
    public static Agent createAgent(String klass,
                                    String name,
                                    InitialData context)
    throws ClassNotFoundException, InstantiationException,
        IllegalAccessException, IllegalArgumentException,
        InvocationTargetException, NoSuchMethodException, SecurityException
    {
        // The class is checked against Agent before any constructor is looked up. A non-Agent
        // class then fails with IllegalArgumentException instead of a cast error.
        Class agentClass = Class.forName(klass);
        if (!LicenceChecker.loadClass("aos.jack.jak.agent.Agent").isAssignableFrom(agentClass))
            throw new IllegalArgumentException("Class " + klass
                                               + " is not an Agent");
        // The String class is looked up once and cached. Concurrent callers at worst repeat the
        // lookup and store the same value.
        Agent agent = (Agent)agentClass.getConstructor(
                          (stringClass != null) ? stringClass
                          : (stringClass = classForName("java.lang.String"))).
                      newInstance(name);
        // The context is applied only after the single-String constructor has run.
        agent.initialize(context);
        return agent;
    }
  /**
   * Converts the checked exception into an error so the lookup can sit inside an expression.
   */
  static Class classForName(String arg)
          { try { return Class.forName(arg); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
  static Class stringClass;
}
