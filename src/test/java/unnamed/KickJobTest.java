/*
 * Runs the client against the test server, has the server send the kick and then drop the
 * connection, and checks that the client ends on the disconnected screen. It also checks the text
 * and button widgets there, and that the client made only one connection in all.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J30: after opcode 58 the next connection attempt ends in the disconnected screen's notice, with no retry. */
public class KickJobTest {

    @Test
    public void aKickedClientDoesNotReconnectAndShowsTheNotice() throws Exception {
        ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);

        run.server.command("kick");
        run.waitFor("the kick to arrive", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                // The drop is only commanded after this flag is seen, so the connection cannot be
                // lost before the client has handled the kick.
                return flow.game.networkManager.actionReceived;
            }
        });
        run.server.command("drop");
        run.waitFor("the notice", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return "disconnected".equals(flow.screen.getStateName()) && flow.widgets.findById(135).isVisible()
                        && flow.app.getStrings().getString(193).equals(((PagedTextView) flow.widgets.findById(134)).getText());
            }
        });
        AppFlow flow = run.flow();
        assertFalse(flow.widgets.findById(136).isVisible());
        assertTrue(flow.widgets.findById(137).isVisible());
        // A count of 1 means the lost connection was never followed by a second attempt.
        assertEquals(1, flow.game.networkManager.connectCount);
    }
}
