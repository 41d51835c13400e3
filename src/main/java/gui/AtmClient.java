package gui;

/**
 * The side of an ATM that the hardware talks to: the card and the amount the user gave, and the
 * bank the machine belongs to.
 */
public interface AtmClient {

    /** The hardware this ATM drives. */
    public AtmInterface getHardware();

    /** The account of the card inserted. */
    public int getAccount();

    /** The PIN entered with the card. */
    public int getPin();

    /** The amount asked for by the last withdrawal. */
    public int getAmount();

    /** The name of the bank agent that handles this ATM's requests. */
    public String getBank();

    /** A card with this account and PIN has been inserted. */
    public void insertCard(int account, int pin);

    /** The user asks to withdraw this amount. */
    public void withdraw(int amount);

    /** The user asks for a statement. */
    public void statement();
}
