package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J14: fast-fold pools - the list refreshed every 10 s, the next level's notice, the sort kept in FF_GAME_SORT, and a
 * guest's join that logs in first and opens the pool's table. */
public class FastFoldJobTest {


    private static void waitForFirstPool(ClientRun run, final String name) throws InterruptedException {
        run.waitFor(name + " first", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                try {
                    ItemListView list = (ItemListView) flow.widgets.findById(224);
                    return flow.screen instanceof FastFoldScreen && list.count == 2
                            && ClientRun.cellText(list, 0, 0).equals(name);
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    @Test
    public void guestSortsThePoolsAndJoinsOneAfterLoggingIn() throws Exception {
        final ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        run.waitForReceived("71", 10000);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        waitForFirstPool(run, "Fast 201");
        AppFlow flow = run.flow();
        assertEquals("0.05/0.10", ClientRun.cellText((ItemListView) flow.widgets.findById(224), 2, 0));
        assertEquals("MORE GAMES FROM LEVEL 10", ((PagedTextView) flow.widgets.findById(227)).getText());

        // asked again every 10 s
        final int lists = run.count("59");
        run.waitFor("the pools asked again", 12000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.count("59") > lists;
            }
        });

        // key 2 twice: by number, descending; kept in FF_GAME_SORT and used on the next visit
        run.press('2');
        run.press('2');
        waitForFirstPool(run, "Fast 202");
        assertArrayEquals(new byte[] {1, 3}, run.flow().app.loadBytes("FF_GAME_SORT"));
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("mainmenu", 10000);
        run.press(ClientRun.FIRE);
        waitForFirstPool(run, "Fast 202");

        // a guest's join asks for a login first, then comes back and opens the pool's table
        run.press(ClientRun.DOWN);
        run.press(ClientRun.LEFT_SOFT);
        run.logIn("demo", "secret1");
        run.waitForState("game", 20000);
        assertEquals(new TableId((byte) 2, -1L, 201L), run.flow().game.cache.currentRoomState.config.owner);
        assertTrue(run.server.received.indexOf("2") < run.server.received.lastIndexOf("4"));
    }
}
