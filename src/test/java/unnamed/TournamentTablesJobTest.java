package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J19: a started tournament's page, its tables tab below a line of text: the status line under the table, and the
 * play key only on a row that has a seat (the final table, not formed yet, has none: the page's own key shows). */
public class TournamentTablesJobTest {

    @Test
    public void theTablesTabShowsItsStatusUnderTheTableAndOffersPlayOnlyWithASeat() throws Exception {
        final ClientRun run = ClientRun.startAndLogIn(new String[] {"tourstart 501 The Daily Freeroll starts"});
        run.waitForState("mainmenu", 10000);
        run.openTournamentList();
        run.press(ClientRun.FIRE);
        run.waitFor("the page of the started tournament", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof TournamentScreen && flow.screen.getState() == 1
                        && ((TabBar) flow.widgets.findById(626)).count == 3;
            }
        });
        run.press(ClientRun.RIGHT);
        run.press(ClientRun.RIGHT);
        run.press(ClientRun.DOWN);
        TabGroup tab = ((TabBar) run.flow().widgets.findById(626)).getSelectedTab();
        ItemListView tables = (ItemListView) tab.getSelectedItem();
        PagedTextView status = (PagedTextView) tab.getItem(2);
        assertEquals("Table 1: ", status.getText());
        assertTrue("the status line under the table", status.bounds.y >= tables.bounds.y + tables.bounds.height);

        // the final table's row: the left key is the page's own (register), not play
        run.press(ClientRun.DOWN);
        assertEquals(1, tables.getSelectedIndex());
        run.press(ClientRun.LEFT_SOFT);
        run.waitFor("the registration", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                try {
                    return flow.screen.getState() == 3 && "You are registered for Daily Freeroll".equals(run.message());
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }
}
