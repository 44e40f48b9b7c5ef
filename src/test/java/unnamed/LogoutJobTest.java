package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J10: logged in with "remember me", LOG OUT asks first (NO keeps the account); YES drops the account and the
 * connection, and the client comes back connected as a guest and stays one (the stored login no longer logs in by
 * itself); the next LOG IN offers the remembered name and password, and with "remember me" unchecked the password is
 * no longer kept. */
public class LogoutJobTest {

    @Test
    public void logOutAfterTheConfirmationLeavesAGuestOnANewConnection() throws Exception {
        final ClientRun run = ClientRun.startLoggedIn();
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
                return flow.screen instanceof MainMenuScreen && flow.game.networkManager.connected
                        && flow.game.networkManager.connectCount > connections
                        && "GUEST".equals(((TextLabel) flow.widgets.findById(197)).getText());
            }
        });
        assertEquals("2", new String(run.flow().app.loadBytes("loginpolicy"))); // what the next start reads
        run.waitForState("mainmenu", 5000);
        assertNull(run.flow().game.clientState.session);
        assertEquals(1, run.count("2"));

        run.press(ClientRun.LEFT_SOFT); // LOG IN
        run.waitForState("login", 10000);
        assertEquals("demo", ((TextInput) run.flow().widgets.findById(140)).getText());
        assertEquals("secret1", ((TextInput) run.flow().widgets.findById(142)).getText());
        run.press(ClientRun.UP); // from LOG IN to remember me: unchecked
        run.press(ClientRun.FIRE);
        run.focus(144);
        run.press(ClientRun.FIRE);
        run.waitFor("the logged-in main menu", 15000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof MainMenuScreen && flow.game.clientState.isLoggedIn();
            }
        });
        assertEquals(2, run.count("2"));
        assertEquals("0", new String(run.flow().app.loadBytes("loginpolicy")));
        assertNull(run.flow().app.loadBytes("password"));
    }

}
