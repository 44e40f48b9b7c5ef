package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The stored login policy when the server refuses the remembered password: the start shows the reply's text, the
 * policy drops from 1 (log in by itself) to 2, and the login form comes filled with the stored name and password. */
public class RefusedRememberedLoginTest {

    @Test
    public void refusedRememberedLoginStopsLoggingInByItself() throws Exception {
        final ClientRun run = ClientRun.start(new String[0], new String[0],
                new String[] {"username", "password", "loginpolicy"},
                new byte[][] {"demo".getBytes(), "secret2".getBytes(), "1".getBytes()});
        run.waitFor("the failure text at the start", 30000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                try {
                    return "connection".equals(run.state()) && "Wrong name or password".equals(run.message());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertEquals("2", new String(run.flow().app.loadBytes("loginpolicy")));
        assertEquals(2, run.flow().game.clientState.policy);

        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("mainmenu", 10000);
        run.press(ClientRun.LEFT_SOFT);
        run.waitForState("login", 10000);
        assertEquals("demo", ((TextInput) run.flow().widgets.findById(140)).getText());
        assertEquals("secret2", ((TextInput) run.flow().widgets.findById(142)).getText());
        assertEquals(run.server.received.indexOf("2"), run.server.received.lastIndexOf("2")); // one login, at the start
    }
}
