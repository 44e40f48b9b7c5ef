package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The backup-plan download (disconnected screen, state 4): when its servers cannot be reached it ends, and the wait ends in state 2. */
public class BackupPlanRuleTest {

    @Test
    public void anUnreachableBackupPlanEndsTheWaitWithThePlanUnchanged() throws Exception {
        ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        run.server.stop();
        run.waitFor("the retry button", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return "disconnected".equals(flow.screen.getCaption()) && flow.resources.findById(136).isVisible();
            }
        });
        AppFlow flow = run.flow();
        XmppSession net = flow.game.networkManager;
        ConnectionPlan plan = net.hostList;
        StateMachine machine = new StateMachine(flow, new Handler() {
            public void onEvent(StateMachine m) {
            }
        }, false);

        // as DisconnectedScreen starts it once a connectivity probe has answered
        net.authOutcome = Boolean.TRUE;
        synchronized (net.lock) {
            net.authPending = true;
            net.authResult = null;
        }
        new BackupPlanFetcher(net).start();
        machine.stateEntered = System.currentTimeMillis();
        machine.setState(20);
        long end = System.currentTimeMillis() + 10000;
        while (machine.state == 20 && System.currentTimeMillis() < end) {
            machine.tick();
            Thread.sleep(50);
        }
        assertEquals(2, machine.state);
        assertEquals(Boolean.FALSE, net.getAuthResult());
        assertFalse(net.getAuthPending());
        assertSame(plan, net.hostList);
    }
}
