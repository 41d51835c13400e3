package robot;

import aos.jack.Kernel;

import part.Part;

/**
 * Starts the robot example: two robots, robot1 and robot2, and a part for each colour given on
 * the command line, which asks the robots in turn to paint it. An empty colour ("") lets the
 * robot paint the part its current colour. Ends when every part is painted.
 */
public class PaintShop {

    public static void main(String[] args) throws InterruptedException {
        // Only the arguments Kernel.init returns are taken as colours.
        args = Kernel.init(args);
        if (args.length == 0) {
            System.err.println("usage: robot.PaintShop colour...");
            return;
        }
        new Robot("robot1");
        new Robot("robot2");
        Thread[] parts = new Thread[args.length];
        for (int i = 0; i < args.length; i++) {
            final Part part = new Part("part" + (i + 1));
            // Parts alternate between the robots: part1 to robot1, part2 to robot2, part3 to
            // robot1.
            final String robot = "robot" + (i % 2 + 1);
            final String colour = args[i];
            parts[i] = new Thread(new Runnable() {
                public void run() {
                    part.submitPaintRequest(robot, colour);
                }
            }, part.name());
            parts[i].start();
        }
        // main returns only after every submitPaintRequest call has returned.
        for (int i = 0; i < parts.length; i++)
            parts[i].join();
    }
}
