package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** J6: the server's shutdown notice (opcode 43) opens "shutdown", also from a table watched without a seat; its button exits. */
public class ShutdownJobTest {

    @Test
    public void theShutdownNoticeShowsAndItsButtonExits() throws Exception {
        ClientRun run = ClientRun.start();
        run.openTable(); // watching, not seated: the table screen leaves for the notice too

        run.server.command("shutdown");
        run.waitForState("shutdown", 5000);
        assertFalse(run.flow().game.networkManager.shutdownRequested);

        run.press(ClientRun.RIGHT_SOFT);
        final EngineThread loop = run.flow().loop;
        run.waitFor("the client to exit", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return !loop.isAlive();
            }
        });
    }
}
