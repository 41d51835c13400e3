package aos.jack;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.AgentTest;
import aos.jack.jak.agent.InitialData;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class KernelTest {
    /** A Worker that keeps the data it is given. */
    public static class Given extends AgentTest.Worker {
        InitialData data;

        public Given(String name) {
            super(name);
            // getAgentType is overridden per class, so the init steps and the start run only when
            // Given is the class being built.
            boolean top = getAgentType() == Given.class;
            if (top) {
                __init1();
                __init2();
            }
            if (top) startAgent();
        }

        public Class getAgentType() {
            return Given.class;
        }

        public void initialize(InitialData d) {
            data = d;
        }
    }

    @Test
    void createAgentMakesAStartedAgentWithItsData() throws Exception {
        String[] args = {"-x"};
        // init hands back the arguments it is given.
        assertArrayEquals(args, Kernel.init(args));
        InitialData d = new InitialData() {};
        // The nested class is named with $, the form Class.forName takes.
        Agent a = Kernel.createAgent("aos.jack.KernelTest$Given", "k1", d);
        assertEquals("k1", a.name());
        assertSame(d, ((Given) a).data);
        Given g = (Given) a;
        // The event is awaited on another thread with a 5 second limit, so a stuck agent fails the
        // test instead of hanging it.
        assertTrue(CompletableFuture.supplyAsync(() -> g.postEventAndWait(g.job.job(0))).get(5, TimeUnit.SECONDS));
        // A class that is not an agent is refused.
        assertThrows(IllegalArgumentException.class, () -> Kernel.createAgent("java.lang.String", "k2", null));
    }
}
