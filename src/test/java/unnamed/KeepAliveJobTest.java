package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J29: the client pings a quiet link after 60 s (at the menu) and drops it when no answer comes within 7 s. */
public class KeepAliveJobTest {

    @Test
    public void theClientPingsAQuietLinkAndReconnectsWhenThePingIsNotAnswered() throws Exception {
        ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);

        long muted = System.currentTimeMillis();
        run.server.command("mute");
        run.waitForReceived("29", 75000);
        long pinged = System.currentTimeMillis();
        assertTrue(pinged - muted > 50000);

        run.waitFor("the link to be made again", 15000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.game.networkManager.connectCount == 2;
            }
        });
        assertTrue(System.currentTimeMillis() - pinged > 6000);
        run.waitForState("mainmenu", 10000);
    }
}
