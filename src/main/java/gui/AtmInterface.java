package gui;

/**
 * The hardware of an ATM: card reader, display, cash dispenser and receipt printer.
 */
public interface AtmInterface {

    /** Connects the ATM that is told of inserted cards and withdrawals. */
    public void register(AtmClient client);

    /** True while a card is in the machine. */
    public boolean cardInserted();

    /** Shows a message to the user. */
    public void message(String text);

    /** Pays out this amount of cash. */
    public void dispense(int amount);

    /** Prints a receipt showing the account and its balance. */
    public void receipt(int account, int balance);

    /** Gives the card back to the user. */
    public void eject();
}
