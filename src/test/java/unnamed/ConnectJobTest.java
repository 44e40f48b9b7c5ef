package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConnectJobTest {

    @Test
    public void clientStartsHandshakesWithTheServerAndReachesTheMainMenuAsAGuest() throws Exception {
        ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        run.waitForReceived("71", 10000);
    }
}
