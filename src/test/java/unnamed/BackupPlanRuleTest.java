package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/** The backup-plan download (disconnected screen): the game server cannot be reached while the connectivity probe
 * answers, so the screen offers RETRY (state 5), which downloads the server list (state 4); when its servers cannot be
 * reached either, the wait ends in the screen's message (state 1) with the plan unchanged. */
public class BackupPlanRuleTest {

    @Test
    public void retryDownloadsTheServerListAndItsFailureEndsInTheMessage() throws Exception {
        ServerSocket probe = new ServerSocket(5222, 10, InetAddress.getByName("127.0.0.1")); // src/test/hosts
        ClientRun run = ClientRun.start(new String[0], new String[0], new String[0], new byte[0][], false);
        run.waitFor("the retry button", 30000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return "disconnected".equals(flow.screen.getStateName()) && flow.screen.getState() == 5
                        && flow.widgets.findById(136).isVisible();
            }
        });
        AppFlow flow = run.flow();
        NetworkSession net = flow.game.networkManager;
        ConnectionPlan plan = net.hostList;

        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE); // RETRY
        run.waitFor("the screen's message", 45000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen.getState() == 1 && flow.app.getStrings().getString(270)
                        .equals(((PagedTextView) flow.widgets.findById(134)).getText());
            }
        });
        assertEquals(Boolean.FALSE, net.getPlanFetchResult()); // the download ran and found no plan
        assertFalse(net.isPlanFetchPending());
        assertSame(plan, net.hostList);
        probe.close();
    }
}
