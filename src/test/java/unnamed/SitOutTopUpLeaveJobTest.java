package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The seated player's menu (right soft key, numbered): sit out (16, sent when the hand is over) and back with
 * "I am back", top up to the table maximum (18), leave the seat during a hand after confirming (17), and leave the
 * table (19) back to the list of tables. */
public class SitOutTopUpLeaveJobTest {


    /** Opens the menu and picks its item by number. */
    private static void menu(final ClientRun run, char item) throws InterruptedException {
        run.press(ClientRun.RIGHT_SOFT);
        run.waitFor("the open menu", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return GameScreen.rightPanel.expanded;
            }
        });
        run.press(item);
    }

    private static void waitForState(final ClientRun run, final int state) throws InterruptedException {
        run.waitFor("table screen state " + state, 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.tableState() == state;
            }
        });
    }

    @Test
    public void sitsOutTopsUpComesBackLeavesTheSeatAndTheTable() throws Exception {
        final ClientRun run = ClientRun.startSeated(new String[] {"pace 300"}, "5");

        // sit out: asked for at the end of the hand, folded at the own turns meanwhile
        menu(run, '2');
        assertTrue(run.table().sitOutNextHand);
        run.press(ClientRun.RIGHT_SOFT);
        long end = System.currentTimeMillis() + 15000;
        while (run.tableState() != 10) {
            RecordEntry turn = run.table().pendingAction;
            if (turn != null && !turn.resolved && run.shown(596) != null) {
                run.press('1'); // fold
            }
            assertTrue("sitting out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        assertEquals(1, run.count("16"));
        assertEquals("I AM BACK", run.shown(589));

        // top up: the table's maximum less the stack is proposed
        final long stack = run.table().getMyPlayer().balance;
        menu(run, '2');
        waitForState(run, 7);
        assertEquals(RecordEntry.formatDecimal(1000L - stack), run.shown(156));
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitFor("the topped-up stack", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.table().getMyPlayer().balance == 1000L && run.tableState() == 10;
            }
        });
        assertEquals(1, run.count("18"));

        // back in, then leave the seat in the next hand: confirmed first
        run.press(ClientRun.FIRE);
        run.waitFor("a hand with the player in it", 15000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.table().getMyPlayer().type == 0 && run.table().hand.getType() == 1 && run.tableState() == 0;
            }
        });
        assertEquals(2, run.count("16"));
        menu(run, '1');
        waitForState(run, 16);
        assertEquals("LEAVE THE TABLE NOW?", run.message());
        run.press(ClientRun.LEFT_SOFT); // yes
        run.waitFor("the seat left", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.table().mySeat == -1;
            }
        });
        assertEquals(1, run.count("17"));

        // leave the table: back to its list
        menu(run, '1');
        run.waitForState("tables", 10000);
        assertEquals(1, run.count("19"));
        assertEquals("[][]", run.server.bugReports + "" + run.flow().logLines); // no error on the way
    }
}
