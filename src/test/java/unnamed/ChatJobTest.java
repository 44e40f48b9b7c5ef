package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J16 table chat: the left soft key opens the chat line, FIRE sends it (31); the server's echo, another player's line
 * and a system line ("@SYS", marked SYSTEM) show in the chat log, one after another. */
public class ChatJobTest {

    private static void waitForChatLine(final ClientRun run, final String line) throws InterruptedException {
        run.waitFor("the chat line " + line, 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                try {
                    String log = run.shown(573);
                    return log != null && log.indexOf(line) >= 0;
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    @Test
    public void sendsALineAndShowsTheEchoOtherLinesAndSystemLines() throws Exception {
        final ClientRun run = ClientRun.start(new String[] {"pace 5000"}, new String[0]);
        run.waitForState("mainmenu", 30000);
        run.press(ClientRun.LEFT_SOFT);
        run.logIn("demo", "secret1");
        run.openTable();
        run.sitDown('1', "10");

        // while the house player is to act, the left soft key (the chat key) opens the chat line
        run.waitFor("the chat key", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return GameScreen.leftPanel.size() == 1 && GameScreen.leftPanel.getItem(0).getNumber() == -19
                        && run.table().pendingAction == null;
            }
        });
        run.press(ClientRun.LEFT_SOFT);
        run.waitFor("the chat line", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.resources.findById(571).visible;
            }
        });
        run.type("hello all");
        assertEquals("hello all", run.shown(571));
        run.press(ClientRun.FIRE);
        run.waitForReceived("31", 5000);
        assertEquals("", run.shown(571));
        waitForChatLine(run, "demo: hello all");

        run.server.command("chat Alice nice hand");
        run.server.command("chat @SYS Table 101|closes soon");
        waitForChatLine(run, "SYSTEM: Table 101closes soon");
        waitForChatLine(run, "Alice: nice hand");
        assertTrue(run.shown(573).indexOf("demo: hello all") < run.shown(573).indexOf("Alice: nice hand"));
        assertEquals("[][]", run.server.bugReports + "" + run.flow().logLines); // no error on the way
    }
}
