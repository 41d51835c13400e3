package gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A window that plays the ATM hardware: the user types the card's account and PIN and inserts
 * the card, then asks for an amount. The display shows the machine's messages, the cash paid out,
 * the receipt and the card coming back.
 */
public class AtmWindow extends JFrame implements AtmInterface {

    private AtmClient client;
    /**
     * Written on the event thread and by eject from any thread, and read by cardInserted from
     * others.
     */
    private volatile boolean card;

    private JTextField account = new JTextField(8);
    private JPasswordField pin = new JPasswordField(8);
    private JTextField amount = new JTextField(8);
    private JButton insert = new JButton("Insert card");
    private JButton withdraw = new JButton("Withdraw");
    private JLabel cash = new JLabel(" ");
    private JTextArea display = new JTextArea(10, 30);

    public AtmWindow() {
        super("ATM");
        // Four rows of two: three label and field pairs, then the two buttons.
        JPanel keys = new JPanel(new GridLayout(4, 2, 4, 4));
        keys.add(new JLabel("Account"));
        keys.add(account);
        keys.add(new JLabel("PIN"));
        keys.add(pin);
        keys.add(new JLabel("Amount"));
        keys.add(amount);
        keys.add(insert);
        keys.add(withdraw);
        display.setEditable(false);
        getContentPane().add(keys, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(display), BorderLayout.CENTER);
        getContentPane().add(cash, BorderLayout.SOUTH);
        // Withdraw stays off until a card is inserted.
        withdraw.setEnabled(false);

        insert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertCard();
            }
        });
        withdraw.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                withdraw();
            }
        });
        // Closing the window ends the whole program.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        pack();
    }

    private void insertCard() {
        int acc, p;
        try {
            acc = Integer.parseInt(account.getText().trim());
            p = Integer.parseInt(new String(pin.getPassword()).trim());
        } catch (NumberFormatException x) {
            show("Enter the account and PIN as numbers");
            return;
        }
        // Card state and buttons change before the client is told, so it already sees cardInserted
        // true; insert stays off until eject.
        card = true;
        insert.setEnabled(false);
        withdraw.setEnabled(true);
        cash.setText(" ");
        show("Card inserted for account " + acc);
        client.insertCard(acc, p);
    }

    private void withdraw() {
        int a;
        try {
            a = Integer.parseInt(amount.getText().trim());
        } catch (NumberFormatException x) {
            show("Enter the amount as a number");
            return;
        }
        // Only insertCard enables it again, so each card allows one withdrawal.
        withdraw.setEnabled(false);
        show("Withdrawing " + a);
        client.withdraw(a);
    }

    /** Adds a line to the display; may be called from any thread. */
    private void show(final String line) {
        // Swing components are changed only on the event thread; lines appear in the order show is
        // called.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                display.append(line + "\n");
            }
        });
    }

    public void register(AtmClient client) {
        this.client = client;
    }

    public boolean cardInserted() {
        return card;
    }

    public void message(String text) {
        show(text);
    }

    public void dispense(final int amount) {
        show("Dispensing " + amount);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                cash.setText("Cash: " + amount);
            }
        });
    }

    public void receipt(int account, int balance) {
        show("Receipt: account " + account + ", balance " + balance);
    }

    public void eject() {
        // Cleared at once for cardInserted; the controls reset later on the event thread, keeping
        // account and amount as typed.
        card = false;
        show("Card ejected");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                pin.setText("");
                withdraw.setEnabled(false);
                insert.setEnabled(true);
            }
        });
    }
}
