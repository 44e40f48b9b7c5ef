package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The stored login policy: with the records a remembered login leaves (loginpolicy 1, username, password), the next
 * start logs in by itself, before any key is pressed, and the main menu shows the account. */
public class RememberedLoginTest {

    @Test
    public void rememberedLoginLogsInByItselfAtTheNextStart() throws Exception {
        final ClientRun run = ClientRun.start(new String[0], new String[0],
                new String[] {"username", "password", "loginpolicy", "saveme"},
                new byte[][] {"demo".getBytes(), "secret1".getBytes(), "1".getBytes(), {1}});
        run.waitFor("the logged-in main menu", 30000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof MainMenuScreen && flow.game.clientState.isLoggedIn()
                        && flow.widgets.findById(199).visible;
            }
        });
        AppFlow flow = run.flow();
        assertEquals(run.server.received.indexOf("2"), run.server.received.lastIndexOf("2")); // one login, no key
        assertEquals("demo", flow.game.clientState.getUsername());
        assertEquals(1, flow.game.clientState.policy);
    }
}
