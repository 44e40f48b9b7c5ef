package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** J23 from a table: a seated player opens the settings page from the table menu, keeps the seat meanwhile, and is
 *  taken back to the table when it is his turn. */
public class PortalFromTableJobTest {

    @Test
    public void theTableMenusSettingsOpenThePortalAndTheTurnBringsThePlayerBack() throws Exception {
        final ClientRun run = ClientRun.start();
        run.openTable();
        run.press('2'); // a seat: log in first, then the buy-in
        run.logIn("demo", "secret1");
        run.waitFor("the buy-in dialog after the login", 15000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.tableState() == 1;
            }
        });
        run.press(ClientRun.DOWN); // OK for the amount proposed
        run.press(ClientRun.FIRE);
        run.waitFor("the own seat", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.table().mySeat >= 0 && run.tableState() == 0;
            }
        });
        CardStack menu = GameScreen.rightPanel;
        String settings = run.flow().app.getStrings().getString(76);
        int index = 0;
        while (!menu.getItem(index).getText().equals(settings)) {
            index++;
        }
        run.press(ClientRun.RIGHT_SOFT);
        run.press('1' + index);
        run.waitForState("portal", 5000);
        PortalJobTest.waitForPart(run, "the settings page", 24, CheckBox.class); // entry point 4
        run.waitFor("the player's turn at the table", 30000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof GameScreen2 && run.server.received.contains("35");
            }
        });
        assertEquals(2, run.table().mySeat);
        assertFalse(run.server.received.contains("19")); // the table was not closed
    }
}
