package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** J7: a guest asks for a page that needs an account (LOGIN_CONT), types name and password on the canvas; a wrong
 * password shows the reply's failure text, `*` there resets REG_COUNT; the right one logs in, remembered, and the client
 * goes on to the page asked for. */
public class LoginJobTest {

    @Test
    public void guestLogsInOnTheCanvasAfterAWrongPasswordAndGoesOnToThePageAskedFor() throws Exception {
        final ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        run.waitForReceived("71", 10000);

        run.focus(1010); // SETTINGS, a page for accounts only
        run.press(ClientRun.FIRE);
        run.waitForState("login", 10000);
        assertEquals(new Integer(8), run.flow().game.getAttribute("LOGIN_CONT"));
        TextInput name = (TextInput) run.flow().widgets.findById(140);
        TextInput password = (TextInput) run.flow().widgets.findById(142);
        assertEquals(2, password.getInputMode()); // drawn masked
        run.type("demo");
        run.press(ClientRun.DOWN);
        run.type("secret");
        assertEquals("demo", name.getText());
        assertEquals("secret", password.getText());
        run.press(ClientRun.DOWN); // remember me, checked
        run.press(ClientRun.DOWN); // LOG IN
        run.press(ClientRun.FIRE);
        run.waitFor("the failure text", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                try {
                    return "Wrong name or password".equals(run.message());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertFalse(run.flow().game.clientState.isLoggedIn());
        assertEquals("login", run.state());
        run.press('*');
        assertArrayEquals(new byte[] {0}, run.flow().app.loadBytes("REG_COUNT"));

        run.press(ClientRun.RIGHT_SOFT); // back to the form, LOG IN focused
        run.press(ClientRun.UP);
        run.press(ClientRun.UP);
        run.typeKeypad("1");
        assertEquals("secret1", password.getText());
        run.press(ClientRun.DOWN);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitForState("portal", 15000);
        AppFlow flow = run.flow();
        assertEquals("demo", flow.game.clientState.getUsername());
        assertEquals(new Byte((byte) 4), flow.game.getAttribute("PORTAL_EP"));
        assertEquals(2, run.count("2"));
        assertEquals("demo", new String(flow.app.loadBytes("username")));
        assertEquals("secret1", new String(flow.app.loadBytes("password")));
        assertEquals("1", new String(flow.app.loadBytes("loginpolicy")));
        assertArrayEquals(new byte[] {1}, flow.app.loadBytes("saveme"));
    }

}
