package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** J8: from the login screen to the register screen; the name and the password are checked as they are typed (a short
 * name locally, then 55; a password 56 once the name is good) with their status labels; a refused submit shows the
 * server's text; the accepted one counts in REG_COUNT and logs in with the new account. */
public class RegisterJobTest {

    @Test
    public void liveChecksThenARefusedAndAnAcceptedRegistrationLoggingIn() throws Exception {
        final ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        run.press(ClientRun.LEFT_SOFT);
        run.waitForState("login", 10000);
        run.focus(145);
        run.press(ClientRun.FIRE);
        run.waitForState("register", 10000);
        final UiLoader strings = run.flow().app.getStrings();

        run.type("de"); // too short: told at once, nothing asked
        waitForStatus(run, 185, strings.getString(282));
        assertFalse(run.server.received.contains("55"));
        run.type("mo"); // taken
        waitForStatus(run, 185, strings.getString(8));
        assertEquals(1, run.count("55"));
        run.type("x");
        run.waitFor("the good name", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.widgets.findById(182).visible && !flow.widgets.findById(185).visible;
            }
        });

        run.press(ClientRun.DOWN);
        run.type("demoxab"); // holds the name
        waitForStatus(run, 186, strings.getString(150));
        assertEquals(1, run.count("56"));
        for (int i = 0; i < 7; i++) {
            run.press(ClientRun.RIGHT_SOFT); // clear
        }
        run.type("pokerab");
        run.waitFor("the good password", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.widgets.findById(184).visible && !flow.widgets.findById(186).visible;
            }
        });
        run.press(ClientRun.DOWN);
        run.type("pokerac");
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitFor("the server's text", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                try {
                    return "The passwords differ".equals(run.message());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertNull(run.flow().app.loadBytes("REG_COUNT"));

        run.press(ClientRun.RIGHT_SOFT); // back to the form
        run.press(ClientRun.UP);
        run.press(ClientRun.RIGHT_SOFT);
        run.type("b");
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitFor("the new account at the main menu", 15000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof MainMenuScreen && flow.game.clientState.isLoggedIn();
            }
        });
        AppFlow flow = run.flow();
        assertEquals("demox", flow.game.clientState.getUsername());
        assertEquals(2, run.count("1"));
        assertArrayEquals(new byte[] {1}, flow.app.loadBytes("REG_COUNT"));
        assertEquals("pokerab", new String(flow.app.loadBytes("password")));
        assertEquals(1, flow.game.clientState.policy); // remembered
    }

    private static void waitForStatus(ClientRun run, final int label, final String text) throws InterruptedException {
        run.waitFor("status " + text, 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                TextLabel status = (TextLabel) flow.widgets.findById(label);
                return status.visible && text.equals(status.getText());
            }
        });
    }

}
