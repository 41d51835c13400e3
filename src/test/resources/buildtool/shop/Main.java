package shop;

public class Main {
    public static void main(String[] args) throws InterruptedException {
        Item apples = new Item();
        apples.name = "apple";
        apples.count = 2;
        new Shop("shop").sell(apples);
        // The agent's thread is a daemon: the program stays up while the agent works.
        Thread.sleep(10000);
    }
}
