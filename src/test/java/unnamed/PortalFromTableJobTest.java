package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** J23 from a table: the table menu's settings open the portal (entry point 4, with the table) over a table the user
 *  watches, and closing the portal goes back to that table. */
public class PortalFromTableJobTest {

    @Test
    public void theTableMenusSettingsOpenThePortalAndItsCloseGoesBackToTheTable() throws Exception {
        final ClientRun run = ClientRun.start();
        run.openTable();
        final PokerTable table = run.table();
        SoftKeyMenu menu = GameScreen.rightPanel;
        String settings = run.flow().app.getStrings().getString(76);
        int index = 0;
        while (!menu.getItem(index).getText().equals(settings)) {
            index++;
        }
        run.press(ClientRun.RIGHT_SOFT);
        run.press('1' + index);
        run.logIn("demo", "secret1"); // a guest logs in first; the table reopens and its action goes on
        run.waitForState("portal", 15000);
        PortalJobTest.waitForPart(run, "the settings page", 24, CheckBox.class);
        run.press(ClientRun.RIGHT_SOFT); // back: the server's home page, then close
        PortalJobTest.waitForPart(run, "the home page", 14, TextWidget.class);
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("game", 5000);
        assertSame(table, run.table());
        assertFalse(run.server.received.contains("19")); // the table was not closed
    }
}
