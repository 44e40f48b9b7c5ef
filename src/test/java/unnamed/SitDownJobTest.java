package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Taking a seat: a guest logs in first and comes back to the seat; the reservation (105) opens the buy-in dialog
 * with its limits and the balance; back releases the seat; OK buys in (5) and the player sits with the amount. The
 * balance moves to the table and back without growing. */
public class SitDownJobTest {


    @Test
    public void guestLogsInForASeatCancelsTheReservationThenBuysIn() throws Exception {
        final ClientRun run = ClientRun.start();
        run.openTable();

        // seat 2 (widgets 320.. in the six-seat layout) as a guest: log in first, then the table and the seat again
        run.press('2');
        run.logIn("demo", "secret1");
        run.waitFor("the buy-in dialog after the login", 15000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.tableState() == 1;
            }
        });
        assertEquals(1, run.count("105"));
        assertTrue(run.table().hand.findOverride((byte) 2).isOwn());
        assertEquals("10,000", run.shown(154)); // balance
        assertEquals("2", run.shown(150)); // minimum, from 50
        assertEquals("10", run.shown(152)); // maximum
        assertEquals("10", run.shown(156)); // the most the balance allows, proposed

        // back: the reservation is released
        run.press(ClientRun.LEFT_SOFT);
        run.waitFor("the released seat", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.count("105") == 2 && run.table().hand.findOverride((byte) 2) == null && run.tableState() == 0;
            }
        });
        assertEquals(0, run.count("5"));

        // the seat again, buy in 5
        run.sitDown('2', "5");
        assertEquals(1, run.count("5"));
        assertEquals(2, run.table().mySeat);
        assertEquals(500L, run.table().getMyPlayer().balance + run.table().bets[2]); // with a blind posted or not
        assertEquals("demo", run.shown(324));
        assertNull(run.shown(321)); // the seat's number is gone
        assertEquals("[][]", run.server.bugReports + "" + run.flow().logLines); // no error on the way
    }

    @Test
    public void aSumAboveTheBalanceTakesOnlyTheBalanceToTheTable() {
        Balance balance = new Balance(500L, 0L);
        balance.consume(800L);
        assertEquals(0L, balance.available);
        assertEquals(500L, balance.inUse);
        balance.release();
        assertEquals(500L, balance.available);
    }
}
