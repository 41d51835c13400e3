package agents;

import aos.jack.Kernel;

import gui.AtmWindow;

/**
 * Starts the bank example: the bank agent "bank" and an ATM agent whose hardware is a window.
 * Account 10 with PIN 10 holds 1000 unless accounts.dat and balances.dat say otherwise.
 */
public class Bank {

    public static void main(String[] args) {
        Kernel.init(args);
        new BankAgent("bank");
        AtmWindow window = new AtmWindow();
        // The last argument names the bank agent made above, so the two names must match.
        new Atm("atm", window, "bank");
        window.setVisible(true);
    }
}
