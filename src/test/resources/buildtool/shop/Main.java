package shop;

public class Main {
    public static void main(String[] args) {
        Item apples = new Item();
        apples.name = "apple";
        apples.count = 2;
        new Shop("shop").sell(apples);
    }
}
