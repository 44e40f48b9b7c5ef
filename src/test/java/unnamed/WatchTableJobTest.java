package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Watching a cash table as a guest while two house players play: seats with names and stacks, free seats with their
 * numbers, the dealer button, face-down cards, the turn timer, the board, the pot and the winner's message. Widgets of
 * the six-seat layout: seat 0 from 494, seat 3 from 378 (+4 name, +5 stack, +6 timer, +7 card back, +11 dealer). */
public class WatchTableJobTest {

    @Test
    public void guestSeesSeatsCardsBoardPotAndTheWinner() throws Exception {
        final ClientRun run = ClientRun.start(new String[] {"seat 101 3 Carol", "seat 105 3 Carol", "pace 150"}, new String[0]);
        run.openTable();
        assertEquals("Bot", run.shown(498));
        assertEquals("Carol", run.shown(382));
        assertEquals("1", run.shown(263)); // a free seat shows its number
        run.waitFor("a dealt hand: card backs and the dealer button", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                PokerTable t = run.table();
                return t.hand.getType() == 1 && flow.widgets.findById(501).visible && flow.widgets.findById(385).visible
                        && flow.widgets.findById(t.hand.getDealerSeat() == 0 ? 505 : 389).visible;
            }
        });
        run.waitFor("the timer of the player to act", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                int seat = run.table().hand.getSlot();
                return (seat == 0 || seat == 3) && flow.widgets.findById(seat == 0 ? 500 : 384).visible;
            }
        });
        run.waitFor("the river on the board", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.table().hand.getBoardCard(4) != 54 && flow.widgets.findById(551).visible;
            }
        });
        assertTrue(Long.parseLong(run.shown(563).replace(".", "")) > 0); // the pot
        long[] chips = run.waitForAward(10000);
        assertEquals(2000L, chips[0]); // the pot went to the winner
        assertEquals(0L, chips[1]);
        assertEquals("[][]", run.server.bugReports + "" + run.flow().logLines); // no error on the way
    }
}
