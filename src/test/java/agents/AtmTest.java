package agents;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import aos.jack.Kernel;
import aos.jack.jak.core.Jak;
import aos.jack.jak.util.timer.DilatedClock;
import aos.util.timer.Timer;

import gui.AtmClient;
import gui.AtmInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A bank agent and an ATM agent whose hardware records what it shows the user. The plans' 5 s
 * waits run on a clock 100 times faster than real time.
 */
class AtmTest {
    static Timer timer;
    static String[] files = { "new_accounts.dat", "new_balances.dat" };
    static boolean[] existed = new boolean[files.length];
    static int n;

    @BeforeAll
    static void fastClock() {
        // Records which files already existed, so restore deletes only those these tests made.
        for (int i = 0; i < files.length; i++) existed[i] = new File(files[i]).exists();
        // The current timer is kept so restore can put it back.
        timer = Jak.timer;
        DilatedClock clock = new DilatedClock();
        // Dilation 100 means a plan's 5 s wait takes about 50 ms of real time.
        clock.setDilation(100);
        Kernel.setDefaultTimer(clock);
        Kernel.init(new String[0]);
    }

    @AfterAll
    static void restore() {
        Kernel.setDefaultTimer(timer);
        // the beliefs write these into the working directory on every change
        for (int i = 0; i < files.length; i++) if (!existed[i]) new File(files[i]).delete();
    }

    static class Hardware implements AtmInterface {
        AtmClient client;
        /**
         * Set by the test thread and read through cardInserted by the ATM.
         */
        volatile boolean card;
        /**
         * Synchronized because the ATM adds to it while the test thread may read it.
         */
        List<String> shown = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Counted down only by eject; withdraw waits on it as the end of the session.
         */
        CountDownLatch ejected = new CountDownLatch(1);

        public void register(AtmClient c) { client = c; }
        public boolean cardInserted() { return card; }
        public void message(String text) { shown.add(text); }
        public void dispense(int amount) { shown.add("dispense " + amount); }
        public void receipt(int account, int balance) { shown.add("receipt " + account + " " + balance); }
        public void eject() { card = false; shown.add("eject"); ejected.countDown(); }
    }

    /** A new bank (account 10, PIN 10, balance 1000) and ATM; the card goes in, the amount is asked for. */
    static List<String> withdraw(int pin, int amount) throws InterruptedException {
        // A new bank and ATM name on each call, so every withdrawal starts from a fresh balance of
        // 1000.
        String bank = "bank" + ++n;
        new BankAgent(bank);
        Hardware hw = new Hardware();
        new Atm("atm" + n, hw, bank);
        // The card is in before insertCard, so cardInserted already answers true.
        hw.card = true;
        hw.client.insertCard(10, pin);
        hw.client.withdraw(amount);
        // Waits up to 10 real seconds. Every path, dispensing or rejecting, ends with eject.
        assertTrue(hw.ejected.await(10, SECONDS), "the card is ejected");
        return hw.shown;
    }

    @Test
    void withdrawalWithinBalanceDispensesAndPrintsNewBalance() throws Exception {
        // The receipt shows 1000 - 100 = 900.
        assertEquals(List.of("Remove your cash", "dispense 100", "receipt 10 900", "eject"), withdraw(10, 100));
    }

    @Test
    void rejectedRequestsEjectTheCard() throws Exception {
        List<String> rejected = List.of("Request rejected", "eject");
        // 1001 is one above the balance of 1000.
        assertEquals(rejected, withdraw(10, 1001), "above the balance");
        assertEquals(rejected, withdraw(11, 100), "wrong PIN");
        assertEquals(rejected, withdraw(10, -5), "negative amount");
    }
}
