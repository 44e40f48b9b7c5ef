/*
 * Runs the client to the main menu and drives the exit question with the soft keys: right soft
 * asks, right soft again dismisses, and left soft confirms. After confirming, it polls until the
 * loop thread has ended and the connection is in state 0. That connection is read by reflection
 * from the command queue's private outbox field. The test then requires an inactive loop and a
 * current MIDlet that is no longer the client's.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.mopoclient.platform.MoPoMIDlet;

/** J5: EXIT asks first (NO stays); YES closes the connection and ends the MIDlet. */
public class ExitJobTest {

    @Test
    public void exitAfterTheConfirmationClosesTheConnectionAndEndsTheMidlet() throws Exception {
        final ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        run.waitForReceived("71", 10000);
        final AppFlow flow = run.flow();
        final UiLoader strings = flow.app.getStrings();

        run.press(ClientRun.RIGHT_SOFT); // EXIT
        // The question shown is string 41 of the loaded texts.
        assertEquals(strings.getString(41), run.message());
        run.press(ClientRun.RIGHT_SOFT); // NO
        assertNull(run.message());
        assertEquals("mainmenu", run.state());

        run.press(ClientRun.RIGHT_SOFT);
        run.press(ClientRun.LEFT_SOFT); // YES
        run.waitFor("the end", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow ignored) {
                // The check uses the flow captured before exit, not the one passed in.
                return !flow.loop.isAlive() && connection(flow).state == 0;
            }
        });
        assertFalse(flow.loop.active);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MoPoMIDlet); // MicroEmulator shows its launcher again
    }

    private static ServerConnection connection(AppFlow flow) {
        try {
            // outbox is private, so it is read through reflection after setAccessible.
            Field outbox = PacketQueue.class.getDeclaredField("outbox");
            outbox.setAccessible(true);
            return (ServerConnection) outbox.get(flow.commands);
        } catch (Exception e) {
            // A failed lookup is rethrown unchecked, which stops the wait instead of letting it
            // time out.
            throw new RuntimeException(e);
        }
    }
}
