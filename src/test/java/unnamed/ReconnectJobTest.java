/*
 * Drops the link and checks that the client reconnects by itself, making a second connection, and
 * comes back to the main menu. The test then stops the server: the "disconnected" screen shows
 * retry button 136 and message string 85, and keeps "mainmenu" as the state to restore. Once a new
 * server listens on the same port, retry brings the client back for a third connection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.StandInServer;

/** J2: a lost link sends the screen to "disconnected", which reconnects and returns where it was; retry does it again. */
public class ReconnectJobTest {

    @Test
    public void theClientReconnectsAfterADropAndRetryReturnsToTheMainMenuOnceTheServerIsBack() throws Exception {
        final ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        // The port is kept so the second server listens where the client will reconnect.
        final int port = run.server.getPort();

        run.server.command("drop");
        run.waitFor("a second connection", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.game.networkManager.connectCount == 2;
            }
        });
        run.waitForState("mainmenu", 10000);

        run.server.stop();
        run.waitFor("the retry button", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return "disconnected".equals(flow.screen.getStateName()) && flow.widgets.findById(136).isVisible()
                        && flow.app.getStrings().getString(85).equals(((PagedTextView) flow.widgets.findById(134)).getText());
            }
        });
        AppFlow flow = run.flow();
        assertEquals("mainmenu", flow.game.getAttribute("RESTORE_STATE"));

        StandInServer again = new StandInServer(30);
        again.start(port);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitForState("mainmenu", 10000);
        // The first connection, the automatic reconnect after the drop, and the retry.
        assertEquals(3, flow.game.networkManager.connectCount);
    }
}
