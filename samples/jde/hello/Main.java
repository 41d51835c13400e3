package hello;

import aos.jack.Kernel;

/**
 * Starts the greeter, which greets the world, and returns once it has nothing left to do (the
 * agent's thread does not keep the program running).
 */
public class Main {
    public static void main(String[] args) throws InterruptedException {
        Kernel.init(args);
        Greeter greeter = new Greeter("greeter");
        // Polls every 100 ms; main returns once the greeter reports it has nothing left to do.
        while (!greeter.isIdle())
            Thread.sleep(100);
    }
}
