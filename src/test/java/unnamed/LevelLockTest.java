package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The level lock, from the player's level (111): a play-money stake above it is marked and does not open; fast fold
 * shows its pools from the lowest pool level, and names the next level that brings more. */
public class LevelLockTest {

    private static void setLevel(ClientRun run, final int level) throws InterruptedException {
        run.server.command("level " + level);
        run.waitFor("level " + level, 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.game.clientState.level == level;
            }
        });
    }

    private static String stake(AppFlow flow, int row) throws Exception {
        TabBar tabs = (TabBar) flow.widgets.findById(211);
        return ClientRun.cellText((ItemListView) tabs.getSelectedTab().getItem(0), 0, row);
    }

    /** From the main menu (focus on the play-money tables), the third stake of the first tab (the cursor is where the
     * last visit left it). */
    private static void pickThirdStake(ClientRun run) throws Exception {
        run.press(ClientRun.FIRE);
        run.waitFor("the stakes", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                try {
                    return flow.screen instanceof GameTypesMenu && stake(flow, 2) != null;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        TabBar tabs = (TabBar) run.flow().widgets.findById(211);
        ItemListView list = (ItemListView) tabs.getSelectedTab().getItem(0);
        for (int i = 0; i < 5 && !(list.focused && list.getSelectedIndex() == 2); i++) {
            run.press(ClientRun.DOWN);
        }
        run.press(ClientRun.FIRE);
    }

    private static void backToMainMenu(ClientRun run) throws InterruptedException {
        while (!"mainmenu".equals(run.state())) {
            run.press(ClientRun.RIGHT_SOFT);
        }
    }

    @Test
    public void stakesAndFastFoldPoolsOpenFromTheirLevel() throws Exception {
        ClientRun run = ClientRun.start(new String[0], new String[0], new String[] {"RM_CHOSEN"}, new byte[][] {{0}});
        run.waitForState("mainmenu", 30000);
        run.waitForReceived("71", 10000);

        // level 5: 5 / 10 needs level 10 - marked, and choosing it does nothing; the stake above it opens
        setLevel(run, 5);
        pickThirdStake(run);
        assertEquals("5 / 10 (LEVEL 10)", stake(run.flow(), 2));
        run.press(ClientRun.UP);
        run.press(ClientRun.FIRE);
        run.waitForState("tables", 10000);
        assertEquals(new TableStakes((byte) 0, (byte) 2, 50, 100), run.flow().game.cache.currentItem);
        backToMainMenu(run);

        // level 10: no mark, and it opens
        setLevel(run, 10);
        pickThirdStake(run);
        run.waitForState("tables", 10000);
        assertEquals(new TableStakes((byte) 0, (byte) 2, 500, 1000), run.flow().game.cache.currentItem);
        backToMainMenu(run);
        run.press(ClientRun.FIRE);
        run.waitForState("gametypes", 10000);
        assertEquals("5 / 10", stake(run.flow(), 2));
        backToMainMenu(run);

        // fast fold at level 10: every pool level reached, no notice
        run.press(ClientRun.DOWN);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitForState("ffgames", 10000);
        AppFlow flow = run.flow();
        assertTrue(flow.widgets.findById(224).visible);
        assertFalse(flow.widgets.findById(227).visible);
        backToMainMenu(run);

        // level 0, below the lowest pool (level 1): no list, the level it opens from
        setLevel(run, 0);
        run.press(ClientRun.FIRE);
        run.waitForState("ffgames", 10000);
        flow = run.flow();
        assertFalse(flow.widgets.findById(224).visible);
        assertEquals("FAST FOLD FROM LEVEL 1", ((PagedTextView) flow.widgets.findById(226)).getText());
    }
}
