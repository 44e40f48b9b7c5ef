package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Fast-fold play: the pool opens with its archive entry in the sit-back dialog (state 19) with the pool's limits; OK
 * sends the chips (60) and the pool's table of each hand arrives (61); facing a bet while another player acts, the
 * early fold (62) takes the player out of the hand at once; the hand's end (63) leaves the player waiting alone; '#' at
 * the own turn folds and sits out until I AM BACK. */
public class FastFoldPlayJobTest {


    /** The index of the battle panel's pre-action with this title, -1 when it is not offered. */
    private static int option(AppFlow flow, String title) throws Exception {
        BattlePanel panel = (BattlePanel) flow.widgets.findById(595);
        Field count = BattlePanel.class.getDeclaredField("count");
        Field labels = BattlePanel.class.getDeclaredField("infoLabels");
        count.setAccessible(true);
        labels.setAccessible(true);
        for (int i = 0; panel.visible && i < count.getInt(panel); i++) {
            if (title.equals(((TextLabel[]) labels.get(panel))[i].getText())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void sitsBackWithChipsAndFoldsEarly() throws Exception {
        final ClientRun run = ClientRun.startLoggedIn();
        run.server.command("pace 300");
        run.server.command("seat 203 3 Ann");
        run.press(ClientRun.DOWN);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitFor("the pools", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof FastFoldScreen && ((ItemListView) flow.widgets.findById(224)).count == 1;
            }
        });
        run.press(ClientRun.LEFT_SOFT);
        run.waitFor("the sit-back dialog", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.tableState() == 19;
            }
        });
        assertTrue(run.table().fastFold);
        assertEquals("$0.80", run.shown(150)); // minimum and maximum from the archive entry, the balance
        assertEquals("$4", run.shown(152));
        assertEquals("$500", run.shown(154));

        // 2.00: 60, then the pool's table with the house players (61)
        TextInput amount = (TextInput) run.flow().widgets.findById(156);
        while (amount.getText().length() > 0) {
            run.press(ClientRun.RIGHT_SOFT); // clear
        }
        run.type("2");
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitFor("the pool's table", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                TablePlayer ann = run.table().players[3];
                return run.tableState() == 0 && run.table().mySeat == 1 && ann != null && ann.name.equals("Ann");
            }
        });
        assertEquals(1, run.count("60"));
        assertTrue(run.table().isSeatedInPool());

        // the small blind while the first player acts: fold at once (62)
        final int[] fold = {-1};
        run.waitFor("the early fold offered", 20000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                try {
                    fold[0] = option(flow, "FOLD");
                    return fold[0] >= 0;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        run.press('1' + fold[0]);
        run.waitFor("the early fold", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.count("62") == 1 && run.table().getMyPlayer().type == 2;
            }
        });
        assertEquals(-1, run.server.received.indexOf("15")); // no turn was needed

        // the hand's end: off the pool's table, alone and waiting for the next
        run.waitFor("the next table", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.table().mySeat == 0 && run.table().players[3] == null;
            }
        });

        // at the own turn, '#' folds and sits out (15 with the flag): no hand is dealt until I AM BACK (16)
        run.waitFor("the own turn", 20000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                RecordEntry turn = run.table().pendingAction;
                return turn != null && !turn.resolved;
            }
        });
        run.press('#');
        run.waitFor("sitting out", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.count("15") == 1 && flow.widgets.findById(589).visible;
            }
        });
        run.press(ClientRun.FIRE); // I AM BACK
        run.waitFor("dealt in again", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.count("16") == 1 && run.table().players[3] != null;
            }
        });
        assertEquals("[][]", run.server.bugReports + "" + run.flow().logLines);
    }
}
