package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** J12: cash game types - the play-money stakes by tab, the real-money tables by tab sorted and kept in TABLE_SORT,
 * and the "last game" quick seat from PMUT_MT. */
public class GameTypesJobTest {

    /** PMUT_MT as PokerTable stores it after a sit-down: variant, small blind, big blind, table id, seat. */
    private static byte[] lastGame(int variant, long sb, long bb, long table, int seat) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(variant);
        out.writeLong(sb);
        out.writeLong(bb);
        out.writeLong(table);
        out.writeByte(seat);
        return bytes.toByteArray();
    }

    private static ItemListView list(AppFlow flow, int position) {
        TabBar tabs = (TabBar) flow.widgets.findById(211);
        return (ItemListView) tabs.getSelectedTab().getItem(position);
    }

    private static void enterGameTypes(ClientRun run, final int position, final int rows) throws Exception {
        run.press(ClientRun.FIRE);
        run.waitFor("the game types with " + rows + " rows", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof GameTypesMenu && flow.screen.getState() == 0 && list(flow, position).count == rows;
            }
        });
    }

    @Test
    public void playerPicksAStakeSortsRealMoneyTablesAndQuickSeatsAtTheLastGame() throws Exception {
        final ClientRun run = ClientRun.start(new String[0], new String[0],
                new String[] {"username", "password", "loginpolicy", "RM_CHOSEN", "PMUT_MT"},
                new byte[][] {"demo".getBytes(), "secret1".getBytes(), "1".getBytes(), {0}, lastGame(2, 5, 10, 101, 2)});
        run.waitFor("the logged-in main menu", 30000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof MainMenuScreen && flow.game.clientState.isLoggedIn();
            }
        });

        // play money: the stakes of the first tab, one locked by level; a stake opens its tables
        enterGameTypes(run, 0, 3);
        AppFlow flow = run.flow();
        assertEquals("0.05 / 0.10", ClientRun.cellText(list(flow, 0), 0, 0));
        assertEquals("0.50 / 1", ClientRun.cellText(list(flow, 0), 0, 1));
        assertEquals("5 / 10 (LEVEL 10)", ClientRun.cellText(list(flow, 0), 0, 2));
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitForState("tables", 10000);
        assertEquals(new TableStakes((byte) 0, (byte) 2, 5, 10), run.flow().game.cache.currentItem);
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("gametypes", 10000);
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("mainmenu", 10000);

        // real money: the tables of the first tab; key 1 sorts by table, twice descending, kept in TABLE_SORT
        run.press(ClientRun.UP);
        run.press(ClientRun.RIGHT);
        run.press(ClientRun.DOWN);
        enterGameTypes(run, 1, 2);
        run.press('1');
        run.press('1');
        run.waitFor("the tables sorted by number, descending", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                try {
                    return ClientRun.cellText(list(flow, 1), 0, 0).startsWith("114");
                } catch (Exception e) {
                    return false;
                }
            }
        });
        assertEquals("111", ClientRun.cellText(list(run.flow(), 1), 0, 1));
        assertArrayEquals(new byte[] {0, 3}, run.flow().app.loadBytes("TABLE_SORT"));
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("mainmenu", 10000);

        // play money again: "last game" finds table 101 of the stored stake with a free seat, opens it and takes seat 2
        run.press(ClientRun.UP);
        run.press(ClientRun.LEFT);
        run.press(ClientRun.DOWN);
        enterGameTypes(run, 0, 3);
        run.press(ClientRun.LEFT_SOFT);
        run.waitForState("game", 10000);
        run.waitForReceived("105", 10000);
        assertEquals(new TableId((byte) 0, -1L, 101L), run.flow().game.cache.currentRoomState.config.owner);
    }
}
