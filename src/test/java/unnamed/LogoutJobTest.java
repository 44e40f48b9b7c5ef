package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J10: logged in without "remember me", LOG OUT asks first (NO keeps the account); YES drops the account and the
 * connection, and the client comes back connected as a guest. */
public class LogoutJobTest {

    @Test
    public void logOutAfterTheConfirmationLeavesAGuestOnANewConnection() throws Exception {
        final ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        run.press(ClientRun.LEFT_SOFT);
        run.waitForState("login", 10000);
        run.type("demo");
        run.press(ClientRun.DOWN);
        run.typeKeypad("secret1");
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE); // remember me: off
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitFor("the logged-in main menu", 15000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof MainMenuScreen && flow.game.clientState.isLoggedIn();
            }
        });
        assertArrayEquals(new byte[] {0}, run.flow().app.loadBytes("saveme"));
        assertNull(run.flow().app.loadBytes("password"));
        final int connections = run.flow().game.networkManager.connectCount;
        final UiLoader strings = run.flow().app.getStrings();

        run.press(ClientRun.LEFT_SOFT); // LOG OUT
        assertEquals(strings.getString(283), run.message());
        run.press(ClientRun.RIGHT_SOFT); // NO
        assertNull(run.message());
        assertTrue(run.flow().game.clientState.isLoggedIn());

        run.press(ClientRun.LEFT_SOFT);
        run.press(ClientRun.LEFT_SOFT); // YES
        run.waitFor("the guest's main menu on a new connection", 15000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof MainMenuScreen && flow.game.networkManager.busy
                        && flow.game.networkManager.connectCount > connections
                        && "GUEST".equals(((TextLabel) flow.resources.findById(197)).getText());
            }
        });
        assertNull(run.flow().game.clientState.session);
        assertEquals(1, run.count("2"));
    }

}
