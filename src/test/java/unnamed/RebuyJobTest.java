package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A tournament table's rebuy window (78 offers, 77 window): between hands the action panels offer the rebuy (focused:
 * its key 2), then also the x2 rebuy; each sends 76 and the chips come back (76); the first panel declines (79). */
public class RebuyJobTest {


    private static PokerTable table(ClientRun run) {
        return run.flow().game.tournament.currentRoom;
    }

    /** Folds the own turns until the rebuy window's action panel shows this. */
    private static void waitForOffer(ClientRun run, int widgetId, String shown) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!shown.equals(run.shown(widgetId))) {
            assertTrue("the offer " + shown + ", shown: " + run.shown(widgetId), System.currentTimeMillis() < end);
            RecordEntry turn = table(run).pendingAction;
            if (turn != null && !turn.resolved && !table(run).isIdle() && run.flow().widgets.findById(596).visible) {
                run.press('1');
            }
            Thread.sleep(50);
        }
    }

    /** Waits for the answer to 76 of this kind (0 rebuy, 2 x2 rebuy), back at state 0; the chips it brought. */
    private static long waitForRebuy(final ClientRun run, final int kind) throws InterruptedException {
        run.waitFor("the rebuy of kind " + kind, 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                Entry answer = table(run).panel.topUpResult;
                return run.tableState() == 0 && answer instanceof TimedPacket && ((TimedPacket) answer).getKind2() == kind;
            }
        });
        return ((TimedPacket) table(run).panel.topUpResult).getAmount();
    }

    @Test
    public void takesTheRebuyThenTheX2RebuyThenDeclines() throws Exception {
        final ClientRun run = ClientRun.startLoggedIn();
        run.openTournamentList();
        run.registerInFirstLobby();
        run.press(ClientRun.RIGHT_SOFT); // the sit & go has started: its page takes the seat
        run.waitFor("the own seat", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return "game".equals(run.state()) && table(run) != null && table(run).getMyPlayer() != null;
            }
        });

        // the window: the rebuy (76, kind 0) on the second panel, focused (its key 2)
        run.server.command("rebuy");
        waitForOffer(run, 597, "REBUY/1500 chips");
        assertEquals("REBUY OFFER/REBUY", run.shown(596));
        run.press('2');
        assertEquals(1500L, waitForRebuy(run, 0));
        assertEquals(1, run.count("76"));

        // again: now also the x2 rebuy, on the third panel
        run.server.command("rebuy");
        waitForOffer(run, 598, "REBUY X2/3000 chips");
        run.press(ClientRun.RIGHT); // from the rebuy, which has the focus
        run.press(ClientRun.FIRE);
        assertEquals(3000L, waitForRebuy(run, 2));
        assertEquals(2, run.count("76"));

        // again: declined (79), the window closes
        run.server.command("rebuy");
        waitForOffer(run, 596, "REBUY OFFER/REBUY");
        run.press(ClientRun.LEFT);
        run.press(ClientRun.FIRE);
        run.waitForReceived("79", 5000);
        assertTrue(table(run).rebuyOffer == null || !table(run).rebuyOffer.enabled);
        assertEquals("[][]", run.server.bugReports + "" + run.flow().logLines);
    }
}
