package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J16 table chat: the left soft key opens the chat line, FIRE sends it (31); the server's echo, another player's line
 * and a system line ("@SYS", marked SYSTEM) show in the chat log, one after another. */
public class ChatJobTest {

    @Test
    public void sendsALineAndShowsTheEchoOtherLinesAndSystemLines() throws Exception {
        final ClientRun run = ClientRun.startSeated(new String[] {"pace 5000"}, "10");

        // while the house player is to act, the left soft key (the chat key) opens the chat line
        run.waitFor("the chat key", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return GameScreen.leftPanel.size() == 1 && GameScreen.leftPanel.getItem(0).getAction() == -19
                        && run.table().pendingAction == null;
            }
        });
        run.press(ClientRun.LEFT_SOFT);
        run.waitFor("the chat line", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.widgets.findById(571).visible;
            }
        });
        run.type("hello all");
        assertEquals("hello all", run.shown(571));
        run.press(ClientRun.FIRE);
        run.waitForReceived("31", 5000);
        assertEquals("", run.shown(571));
        run.waitForChatLine("demo: hello all");

        run.server.command("chat Alice nice hand");
        run.server.command("chat @SYS Table 101|closes soon");
        run.waitForChatLine("SYSTEM: Table 101closes soon");
        run.waitForChatLine("Alice: nice hand");
        assertTrue(run.shown(573).indexOf("demo: hello all") < run.shown(573).indexOf("Alice: nice hand"));
        assertEquals("[][]", run.server.bugReports + "" + run.flow().logLines); // no error on the way
    }
}
