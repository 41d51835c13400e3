package aos.jack.jak.agent;

/**
 * Data handed to an agent made by Kernel.createAgent, through Agent.initialize.
 */
public interface InitialData {
}
