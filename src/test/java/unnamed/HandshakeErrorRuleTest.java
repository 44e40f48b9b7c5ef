/*
 * Starts the client against a server told to refuse the handshake with a text, then expects the
 * "disconnected" state with that text in widget 134. Widget 137 is shown and 136 hidden, and no
 * connection is counted. With the refusal switched off, the help screen leads back to the menu. A
 * dropped link is then expected to bring connectCount to 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** A handshake answered with an error text ends that connection attempt in "disconnected" showing the text; the next attempt starts afresh. */
public class HandshakeErrorRuleTest {

    @Test
    public void theServersRefusalTextIsShownWithoutRetryAndTheNextAttemptConnects() throws Exception {
        ClientRun run = ClientRun.start(new String[] {"refuse This version is no longer supported"}, new String[0]);
        run.waitFor("the refusal", 20000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return "disconnected".equals(flow.screen.getStateName()) && flow.widgets.findById(137).isVisible()
                        && "This version is no longer supported".equals(((PagedTextView) flow.widgets.findById(134)).getText());
            }
        });
        AppFlow flow = run.flow();
        assertFalse(flow.widgets.findById(136).isVisible());
        // Zero: the refused handshake does not count as a connection.
        assertEquals(0, flow.game.networkManager.connectCount);

        run.server.command("refuse off");
        run.press(ClientRun.FIRE);
        run.waitForState("conn_help", 5000);
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("mainmenu", 10000);
        // Cutting the link makes the client connect again by itself, without a key press.
        run.server.command("drop");
        run.waitFor("the reconnection", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.game.networkManager.connectCount == 2;
            }
        });
        run.waitForState("mainmenu", 10000);
    }
}
