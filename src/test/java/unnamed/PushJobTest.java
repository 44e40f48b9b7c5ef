package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J22: a push notification opens over the screen; its button acknowledges it (94) and goes where it says; back returns. */
public class PushJobTest {

    @Test
    public void aPushOpensAPortalPageATournamentOrTheTournamentListOrGoesBack() throws Exception {
        final ClientRun run = ClientRun.startLoggedIn();
        run.server.command("push 0 4 Check your settings");
        run.waitForState("push", 10000);
        // The push screen is kept so its queue can be checked after the client leaves it.
        GameScreen push = (GameScreen) run.flow().screen;
        run.press(ClientRun.LEFT_SOFT); // open
        run.waitForState("portal", 5000);
        assertTrue(push.pendingActions.isEmpty()); // the handled action is not left to run again
        PortalJobTest.waitForPart(run, "the settings page", 24, CheckBox.class); // entry point 4
        // The acknowledgement 94 reaches the server before the portal's last 32.
        assertTrue(run.server.received.indexOf("94") < run.server.received.lastIndexOf("32"));

        run.server.command("push 1 503 Your satellite starts soon");
        run.waitForState("push", 10000);
        run.press(ClientRun.LEFT_SOFT);
        run.waitForState("tournament", 5000);
        assertEquals(503, run.flow().game.tournament.tournamentId);

        run.server.command("push 3 0 New spin games");
        run.waitForState("push", 10000);
        run.press(ClientRun.LEFT_SOFT);
        run.waitFor("the spin tab of the tournament list", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                TabBar tabs = (TabBar) flow.widgets.findById(616);
                return flow.screen instanceof TournamentListScreen && tabs.tabs[tabs.selected].getItem(0).widgetId == 6163;
            }
        });

        run.server.command("push 0 8 Read the help");
        run.waitForState("push", 10000);
        run.press(ClientRun.RIGHT_SOFT); // back
        // Back returns to "tournaments" because the previous push left the client on the
        // tournament list.
        run.waitForState("tournaments", 5000);
        int acks = 0;
        for (int i = 0; i < run.server.received.size(); i++) {
            acks += run.server.received.get(i).equals("94") ? 1 : 0;
        }
        // Three acknowledgements, one for each push opened. Leaving the last push with back sends
        // none.
        assertEquals(3, acks);
    }
}
