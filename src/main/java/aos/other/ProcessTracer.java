/*
 * Installs itself as the global MessageEvent tracer when constructed, keeping whichever tracer was
 * there before. It writes one text line per traced call, to a launched process's standard input,
 * or to standard output when no writer exists. Agent names are cut at the first '@', and the first
 * line for any name is a beg line recorded in begunAgents, so later events for that name skip it.
 * Each goal, send and recv call is passed to the previous tracer after its own line is written.
 */
package aos.other;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.MessageEvent;
import aos.jack.jak.messages.MessageTracer;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * A MessageTracer that pipes trace information to a trace interface run in
 * another process, or to standard output if no process was launched.
 * Events are presented using a set of trace calls, one per line:
 * <pre>
 * beg("agent_name")
 * end("agent_name")
 * snd("agent_name","event_name")
 * rcv("agent_name","event_name")
 * goal("agent_name","event_name")
 * </pre>
 * A <code>beg</code> call is automatically sent for each agent when an activity
 * happens for that agent.
 */
public class ProcessTracer implements MessageTracer {
    private MessageTracer previousTracer;
    private Process process;
    private PrintWriter writer;
    private Hashtable begunAgents = new Hashtable();

    /**
     * Creates a new ProcessTracer.
     */
    public ProcessTracer() {
        // The old tracer is saved before being replaced so each call can be passed on;
        // constructing a second instance chains it to the first.
        previousTracer = MessageEvent.tracer;
        MessageEvent.tracer = this;
    }

    public void launch(String commandLine) {
        try {
            process = Runtime.getRuntime().exec(commandLine);
            // With autoflush on, each println reaches the child process at once.
            writer = new PrintWriter(process.getOutputStream(), true);
        }
        catch (IOException e) {
            // On failure the writer stays null, so emit keeps printing to standard output.
            System.err.println("Unable to run tracing interface.");
        }
    }

    private void emit(String s) {
        if (writer == null) {
            System.out.println(s);
        }
        else {
            writer.println(s);
        }
    }

    private String agentName(Agent agent) {
        String name = agent.name();
        int idx = name.indexOf('@');
        if (idx == -1) {
            return name;
        }
        else {
            // For example, "agent1@portal" becomes "agent1".
            return name.substring(0, idx);
        }
    }

    private void traceEvent(Agent agent, String op, String message) {
        String name = agentName(agent);
        // For op "snd", name "a1" and message "Ping" this builds snd("a1","Ping").
        String eventStr = op + "(\"" + name + "\",\"" + message + "\")";
        Object begun = begunAgents.get(name);
        if (begun == null) {
            emit("beg(\"" + name + "\")");
            begunAgents.put(name, name);
        }
        emit(eventStr);
    }

    public void goal(
        Agent agent,
        String name,
        String details
    ) {
        traceEvent(agent, "goal", name);
        if (previousTracer != null) {
            previousTracer.goal(agent, name, details);
        }
    }

    public void send(
        Agent agent,
        String name,
        String details
    ) {
        traceEvent(agent, "snd", name);
        if (previousTracer != null) {
            previousTracer.send(agent, name, details);
        }
    }

    public void recv(
        Agent agent,
        String name,
        String details
    ) {
        traceEvent(agent, "rcv", name);
        if (previousTracer != null) {
            previousTracer.recv(agent, name, details);
        }
    }

    public boolean shouldTrace(Agent agent, String name, Object details) {
        // Every call is traced, whatever the agent or event.
        return true;
    }

    public void start(
        Agent agent
    ) {
        String name = agentName(agent);
        // start also announces the agent on standard error, separately from the trace stream.
        System.err.println("Starting " + name);
        Object begun = begunAgents.get(name);
        if (begun == null) {
            emit("beg(\"" + name + "\")");
            begunAgents.put(name, name);
        }
    }

    public void end(
        Agent agent
    ) {
        String name = agentName(agent);
        Object begun = begunAgents.get(name);
        // end does not record the agent in begunAgents, so for an agent never seen each end call
        // emits beg followed by end.
        if (begun == null) {
            emit("beg(\"" + name + "\")");
            emit("end(\"" + name + "\")");
        }
        else {
            emit("end(\"" + name + "\")");
        }
    }
}
