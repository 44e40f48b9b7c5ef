/*
 * Starts the client with a servermsg entry, waits for the server_msg screen to show its text in
 * widget 614, then presses the right soft key and expects the main menu with the server slot
 * acknowledged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J3: a handshake reply with a server message opens "server_msg"; continue goes on to the main menu. */
public class ServerMessageJobTest {

    @Test
    public void theServerMessageShowsAtConnectAndContinueGoesOn() throws Exception {
        ClientRun run = ClientRun.start(new String[] {"servermsg Version 1.0.1 is out"}, new String[0]);
        run.waitFor("the server message", 30000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return "server_msg".equals(flow.screen.getStateName())
                        && "Version 1.0.1 is out".equals(((PagedTextView) flow.widgets.findById(614)).getText());
            }
        });
        AppFlow flow = run.flow();

        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("mainmenu", 10000);
        assertTrue(flow.game.serverSlot.acknowledged);
        // One connect in all: going on from the message does not connect again.
        assertEquals(1, flow.game.networkManager.connectCount);
    }
}
