package aos.jack.jak.trace;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.plan.Plan;
import aos.util.Properties;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Which plans and events of an agent are traced. Plan tracing is on when the property
 * jack.plan.tracing.enabled is true; the file named by jack.plan.tracing.config then lists what
 * is traced, one entry a line: "&lt;plan/event-type&gt; &lt;agent-type&gt; &lt;agent-name&gt;", where the
 * agent fields may be * for any, and # starts a comment. Without a file every plan is traced.
 */
public class TraceSetup {
    public static final String ENABLED = "jack.plan.tracing.enabled";
    public static final String CONFIG = "jack.plan.tracing.config";
    /** The tracer made for each agent: a Trace with a constructor (Agent, Object, String). */
    static final String TRACER = "aos.other.TraceTextual";

    /** The plan prototypes and event templates of the agent that are to be traced. */
    public static Vector findTracedPlans(Agent a) {
        Vector traced = new Vector();
        Vector<Plan> plans = a.getPlans();
        String file = Properties.getStringProperty(CONFIG, null);
        // With no file, or an empty name, every plan is traced but no event.
        if (file == null || file.length() == 0) {
            traced.addAll(plans);
            return traced;
        }
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    // Everything from # to the end of the line is dropped.
                    int hash = line.indexOf('#');
                    if (hash >= 0) line = line.substring(0, hash);
                    StringTokenizer st = new StringTokenizer(line);
                    // Lines with fewer than three fields are skipped; fields beyond the third are
                    // ignored.
                    if (st.countTokens() < 3) continue;
                    String type = st.nextToken(), agentType = st.nextToken(), agentName = st.nextToken();
                    // The agent type is matched against the full class name of the agent.
                    if (!matches(agentType, a.getClass().getName()) || !matches(agentName, a.name())) continue;
                    Object o = null;
                    // A plan whose class has this name is taken first; only if none has it is the
                    // name looked up as an event.
                    for (int i = 0; i < plans.size() && o == null; i++)
                        if (plans.elementAt(i).getClass().getName().equals(type)) o = plans.elementAt(i);
                    if (o == null) o = a.findEvent(type);
                    // Something listed on several lines is added once.
                    if (o != null && !traced.contains(o)) traced.addElement(o);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // On a read error the entries found so far are still returned.
            a.warning("cannot read the plan tracing file " + file + ": " + e);
        }
        return traced;
    }

    static boolean matches(String pattern, String s) {
        return pattern.equals("*") || pattern.equals(s);
    }

    /** Makes the agent's tracer when plan tracing is on; returns it, or null. */
    public static Trace startTracing(Agent a) {
        // Off unless the property is set.
        if (!Properties.getBooleanProperty(ENABLED, false)) return null;
        try {
            // The tracer is loaded by name and gets the agent, null and the file name, which may
            // be null.
            return (Trace) Class.forName(TRACER).getConstructor(Agent.class, Object.class, String.class)
                    .newInstance(a, null, Properties.getStringProperty(CONFIG, null));
        } catch (Exception e) {
            a.warning("cannot start plan tracing: " + e);
            return null;
        }
    }
}
