/*
 * Builds a host list from two loopback ports. One port is closed after binding, so connections to
 * it are refused. The other accepts one connection on a helper thread and never writes. The test
 * first requires the slow-connection text with connectCount still 0. It then closes the accepted
 * socket and waits for the main menu. Finally it reads the stored plan and the live host list to
 * check their order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** The connection plan's rules: a refused host is skipped, a silent one times out, and the host that answered is kept first. */
public class ConnectPlanRulesTest {

    @Test
    public void aRefusedHostIsSkippedASilentOneTimesOutAndTheWorkingOneIsStoredFirst() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // Binding port 0 and closing at once yields a free port number that now refuses
        // connections.
        ServerSocket closed = new ServerSocket(0, 1, loopback);
        int closedPort = closed.getLocalPort();
        closed.close();
        final ServerSocket silent = new ServerSocket(0, 1, loopback);
        final Socket[] accepted = new Socket[1];
        // The acceptor keeps the accepted socket open without writing, so the client's attempt on
        // this host gets no answer.
        Thread acceptor = new Thread() {
            public void run() {
                try {
                    accepted[0] = silent.accept();
                } catch (Exception e) {
                    // the test fails on its own waits
                }
            }
        };
        acceptor.start();
        ClientRun run = ClientRun.start(new String[0],
                new String[] {"127.0.0.1:" + closedPort, "127.0.0.1:" + silent.getLocalPort()});

        run.waitFor("the slow-connection text", 20000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return "connection".equals(flow.screen.getStateName()) && flow.app.getStrings().getString(200)
                        .equals(((PagedTextView) flow.widgets.findById(133)).getText());
            }
        });
        AppFlow flow = run.flow();
        // While the silent host still holds the attempt, no connection has been counted.
        assertEquals(0, flow.game.networkManager.connectCount);

        acceptor.join(1000);
        // Closing the held socket ends that attempt, which lets the client move on and reach the
        // main menu.
        accepted[0].close();
        run.waitForState("mainmenu", 10000);
        // The stored plan must start with the test server's port, followed by the refused port.
        ConnectionPlan stored = ConnectionPlan.load(flow);
        assertEquals(run.server.getPort(), stored.portAt(0));
        assertEquals(closedPort, stored.portAt(1));
        assertEquals(run.server.getPort(), flow.game.networkManager.hostList.portAt(0));
        silent.close();
    }
}
