package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.StandInServer;

/** J13: the tables of a stake - refreshed every 8 s, sorted and kept in TABLE_SORT, cancel while opening leaves the
 * table, open goes to the game; another table opened while one is loaded leaves the loaded one. */
public class TablesJobTest {


    private static String cell(AppFlow flow, int column, int row) throws Exception {
        return ClientRun.cellText((ItemListView) flow.widgets.findById(231), column, row);
    }

    private static void waitForFirstTable(ClientRun run, final String id) throws InterruptedException {
        run.waitFor("table " + id + " first", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                try {
                    return flow.screen instanceof TablesScreen && cell(flow, 0, 0).equals(id);
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    /** Who watches a table of the stand-in server. */
    private static List watchers(ClientRun run, long table) throws Exception {
        Field tables = StandInServer.class.getDeclaredField("tables");
        tables.setAccessible(true);
        Object t = ((Map) tables.get(run.server)).get(new Long(table));
        Field watchers = t.getClass().getDeclaredField("watchers");
        watchers.setAccessible(true);
        return (List) watchers.get(t);
    }

    @Test
    public void guestBrowsesSortsCancelsAndOpensATable() throws Exception {
        final ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        run.waitForReceived("71", 10000);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitForState("gametypes", 10000);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitFor("the two tables of 0.05 / 0.10", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof TablesScreen && ((ItemListView) flow.widgets.findById(231)).count == 2;
            }
        });
        assertEquals("1/6", cell(run.flow(), 1, 0));
        assertEquals("0.05/0.10", cell(run.flow(), 3, 0));

        // asked again every 8 s
        final int lists = run.count("3");
        run.waitFor("the list asked again", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.count("3") > lists;
            }
        });

        // key 1 sorts by table number, ascending, then descending; kept in TABLE_SORT and used on the next visit
        run.press('1');
        waitForFirstTable(run, "101");
        assertArrayEquals(new byte[] {0, 2}, run.flow().app.loadBytes("TABLE_SORT"));
        run.press('1');
        waitForFirstTable(run, "105");
        assertArrayEquals(new byte[] {0, 3}, run.flow().app.loadBytes("TABLE_SORT"));
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("gametypes", 10000);
        run.press(ClientRun.FIRE);
        waitForFirstTable(run, "105");

        // open, then cancel while waiting: the answer that comes later is declined with 19
        run.server.command("opendelay 1500");
        run.press(ClientRun.LEFT_SOFT);
        run.waitFor("the wait for the table", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen.getState() == 1;
            }
        });
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForReceived("19", 5000);
        assertEquals("tables", run.state());
        assertEquals(null, run.flow().game.cache.currentRoomState);

        // open: the table shows
        run.server.command("opendelay 0");
        run.press(ClientRun.FIRE);
        run.waitForState("game", 10000);
        assertEquals(new TableId((byte) 0, -1L, 105L), run.flow().game.cache.currentRoomState.config.owner);

        // another table while this one is loaded (as a login reply naming a seated table does): this one is left
        final TableId other = new TableId((byte) 0, -1L, 101L);
        run.flow().game.cache.setCurrentRoom(other);
        run.waitFor("the other table", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                PokerTable t = flow.game.cache.currentRoomState;
                return t != null && other.equals(t.config.owner);
            }
        });
        assertTrue(watchers(run, 105L).isEmpty());
    }
}
