package aos.jack.jak.messages;

import aos.jack.jak.agent.Agent;

/**
 * Told of the messages agents send and receive and of the goals they post
 * (MessageEvent.tracer). name is the event type, details the message text.
 */
public interface MessageTracer {
    void send(Agent agent, String name, String details);

    void recv(Agent agent, String name, String details);

    /**
     * Called for goals an agent posts, as opposed to messages.
     */
    void goal(Agent agent, String name, String details);
}
