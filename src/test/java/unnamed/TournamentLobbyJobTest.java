/*
 * Drives one client through a tournament's lobby against the test server and checks each step by
 * polling the screen state and the shown tournament id. The two helpers wait for a page (state 1)
 * or a message (state 3), and the right soft key dismisses a message back to its page. The test
 * registers and unregisters on 501, then opens the satellite 503 from the list and follows its
 * table row to 501 and back. It then uses the next key to move to 501, registers again and lets a
 * start notice carry the client to table 1 of 501.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J19: a tournament's lobby - register and unregister (42), a linked tournament and the way back, the switch (81), a seat. */
public class TournamentLobbyJobTest {

    /**
     * Matching the id as well as state 1 tells the pages of two tournaments apart, since both show
     * in state 1.
     */
    private static void waitForPage(ClientRun run, final long id) throws InterruptedException {
        run.waitFor("the page of tournament " + id, 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof TournamentScreen && flow.screen.getState() == 1
                        && flow.game.tournament.tournamentId == id;
            }
        });
    }

    private static void waitForMessage(final ClientRun run, final String text) throws InterruptedException {
        run.waitFor("the message " + text, 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                // An exception while reading the message counts as not shown yet, so the poll goes
                // on until its timeout instead of ending the test.
                try {
                    return flow.screen.getState() == 3 && text.equals(run.message());
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    @Test
    public void playerRegistersUnregistersFollowsLinksAndTakesASeat() throws Exception {
        ClientRun run = ClientRun.startAtTournamentList();
        run.press(ClientRun.FIRE);
        waitForPage(run, 501);

        run.press(ClientRun.LEFT_SOFT);
        waitForMessage(run, "You are registered for Daily Freeroll");
        run.press(ClientRun.RIGHT_SOFT);
        waitForPage(run, 501);
        run.press(ClientRun.LEFT_SOFT);
        waitForMessage(run, "Your registration is cancelled");
        run.press(ClientRun.RIGHT_SOFT);
        waitForPage(run, 501);

        // the satellite: its target tournament opens from the table row, and back returns to the satellite
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("tournaments", 5000);
        run.waitFor("the rows of the list", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                // Widget 616 is the list's tab bar. The selected tab needs more than one row so
                // that the DOWN press below reaches the second row, which opens 503.
                return ((ItemListView) ((TabBar) flow.widgets.findById(616)).getSelectedTab().getItem(0)).count > 1;
            }
        });
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        waitForPage(run, 503);
        run.press(ClientRun.RIGHT);
        run.press(ClientRun.RIGHT);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.LEFT_SOFT);
        waitForPage(run, 501);
        run.press(ClientRun.RIGHT_SOFT);
        waitForPage(run, 503);
        // its "next" key (81) moves to the linked tournament, whose name the server tells
        run.press(ClientRun.LEFT_SOFT);
        run.waitForReceived("81", 5000);
        waitForMessage(run, "Moved to Daily Freeroll");
        assertEquals(501L, run.flow().game.tournament.tournamentId);

        // registered when the tournament starts: the page says so and the client takes its seat (4)
        run.press(ClientRun.RIGHT_SOFT);
        waitForPage(run, 501);
        run.press(ClientRun.LEFT_SOFT);
        waitForMessage(run, "You are registered for Daily Freeroll");
        run.server.command("tourstart 501 The Daily Freeroll starts");
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("game", 10000);
        // The seat request (4) reaching the server, and a table id of type 1, the tournament kind,
        // for 501 and table 1, show that the notice led to the tournament seat.
        assertTrue(run.server.received.contains("4"));
        TableId seat = run.flow().game.tournament.currentRoom.config.owner;
        assertEquals(1, seat.type);
        assertEquals(501L, seat.tournamentId);
        assertEquals(1L, seat.tableNumber);
    }
}
