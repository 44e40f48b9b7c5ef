/*
 * Registers for a spin game from the tournament list, then samples the prize digits every 20 ms
 * while the spin screen is in state 5, reading the digit labels and the draw's start time through
 * reflection. Before 1.9 s some sample must differ from the final prize, from 3.9 s on every
 * sample must show it, and no seat request (4) may come before 4 s. The seat request must then
 * arrive between 4 and 7 s after the draw started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** J20: a spin & go - register (102), the prize draw shown for 4 s with its digits settling in turn, then the table. */
public class SpinJobTest {

    /**
     * Concatenates the texts of the spin screen's private digitLabels in order, so the whole
     * display compares with strings such as ????? or the final prize.
     */
    private static String digits(AppFlow flow) throws Exception {
        Field field = SpinScreen.class.getDeclaredField("digitLabels");
        field.setAccessible(true);
        TextLabel[] labels = (TextLabel[]) field.get(flow.screen);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < labels.length; i++) {
            text.append(labels[i].getText());
        }
        return text.toString();
    }

    @Test
    public void playerRegistersWatchesTheDrawAndIsSeated() throws Exception {
        final ClientRun run = ClientRun.startAtTournamentList();
        run.press(ClientRun.RIGHT);
        run.waitFor("the spin list", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return ((TournamentListScreen) flow.screen).spinGames != null;
            }
        });
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        assertEquals(3, run.flow().screen.getState());
        run.press(ClientRun.LEFT_SOFT);
        run.waitForReceived("102", 5000);
        run.waitForState("spin", 5000);
        assertEquals("?????", digits(run.flow()));

        run.waitFor("the draw", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof SpinScreen && flow.screen.getState() == 5;
            }
        });
        Field start = SpinScreen.class.getDeclaredField("startTime");
        start.setAccessible(true);
        long drawn = start.getLong(run.flow().screen);
        // watch the digits until the draw ends: spinning at first, each settled in turn, the prize shown by 3.6 s
        boolean spun = false;
        int shownAtEnd = 0;
        while (run.flow().screen instanceof SpinScreen && run.flow().screen.getState() == 5) {
            // received is read before the time is taken, so a request that arrives between the two
            // reads is timed late and cannot fail the 4 s check.
            boolean seatAsked = run.server.received.contains("4");
            long at = System.currentTimeMillis() - drawn;
            String shown = digits(run.flow());
            // A single sample before 1.9 s that differs from the final prize is enough to set
            // spun.
            spun |= at < 1900 && !shown.equals("   x5");
            if (at >= 3900) {
                assertEquals("at " + at + " ms", "   x5", shown);
                shownAtEnd++;
            }
            assertTrue("no seat asked during the draw", at >= 4000 || !seatAsked);
            Thread.sleep(20);
        }
        if (run.flow().screen instanceof SpinScreen) { // the digits stay while the table opens
            assertEquals("   x5", digits(run.flow()));
            shownAtEnd++;
        }
        run.waitForReceived("4", 6000);
        long seated = System.currentTimeMillis() - drawn;
        assertTrue("the digits spin first", spun);
        assertTrue("the drawn prize shows at the end", shownAtEnd > 0);
        assertTrue("the seat is asked after 4 s, not " + seated, seated >= 4000 && seated < 7000);
        run.waitForState("game", 5000);
        assertEquals(1L, run.flow().game.tournament.currentRoom.config.owner.tableNumber);
    }
}
