package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J17 chat ban list (menu item 7 of the seated player): pick another player, ban him (left soft key): the list says
 * so and his chat lines stop; unban: they show again. Nothing is sent to the server for it. */
public class BanListJobTest {

    private static boolean chatShows(ClientRun run, String line) throws Exception {
        String log = run.shown(573);
        return log != null && log.indexOf(line) >= 0;
    }

    private static void waitForLeftKey(final ClientRun run, final String label) throws InterruptedException {
        run.waitFor("the left soft key " + label, 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return GameScreen.leftPanel.visible && label.equals(GameScreen.leftPanel.caption);
            }
        });
    }

    @Test
    public void bansAndUnbansAPlayerWhoseLinesStopAndComeBack() throws Exception {
        final ClientRun run = ClientRun.startSeated(new String[] {"pace 5000"}, "10");
        final int sent = run.server.received.size();

        run.press(ClientRun.RIGHT_SOFT);
        run.press('7');
        run.waitFor("the ban list", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.tableState() == 11;
            }
        });
        assertFalse(GameScreen.leftPanel.visible); // nobody picked yet
        run.press(ClientRun.FIRE); // open the list of the other players, take the first, close
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        assertEquals("Bot", ((OptionWidget) run.flow().widgets.findById(575)).getSelected());
        waitForLeftKey(run, "BAN");

        run.press(ClientRun.LEFT_SOFT);
        waitForLeftKey(run, "UNBAN");
        assertEquals("Bot", run.shown(579));
        run.waitForChatLine("SYSTEM: Bot ADDED TO BANLIST");
        run.server.command("chat Bot you will not read this");
        run.server.command("chat Alice but this");
        run.waitForChatLine("Alice: but this");
        assertFalse(chatShows(run, "you will not read this"));

        run.press(ClientRun.LEFT_SOFT);
        waitForLeftKey(run, "BAN");
        assertEquals("", run.shown(579));
        run.waitForChatLine("SYSTEM: Bot REMOVED FROM BANLIST");
        run.server.command("chat Bot read me again");
        run.waitForChatLine("Bot: read me again");

        run.press(ClientRun.RIGHT_SOFT); // back to the table
        run.waitFor("the table", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.tableState() == 0;
            }
        });
        for (int i = sent; i < run.server.received.size(); i++) {
            assertTrue(run.server.received.get(i), " 15 14 29 30 ".indexOf(" " + run.server.received.get(i) + " ") >= 0);
        }
        assertEquals("[][]", run.server.bugReports + "" + run.flow().logLines); // no error on the way
    }
}
