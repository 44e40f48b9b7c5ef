package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** J11: the main menu - name or GUEST, the level, the money counter of the chosen mode (RM_CHOSEN), the five flags,
 * the alert tabs, and the 48 / 45 requests repeated every 60 s while logged in. */
public class MainMenuJobTest {


    private static String text(AppFlow flow, int id) {
        return ((TextLabel) flow.widgets.findById(id)).getText();
    }

    @Test
    public void guestLogsInAndSeesAccountMoneyLevelFlagsAndAlerts() throws Exception {
        final ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        run.waitForReceived("71", 10000);
        AppFlow flow = run.flow();
        assertEquals("GUEST", text(flow, 197));
        assertFalse(flow.widgets.findById(199).visible);
        assertFalse(flow.widgets.findById(201).visible);

        run.press(ClientRun.LEFT_SOFT);
        run.logIn("demo", "secret1");
        run.waitFor("the logged-in main menu", 20000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof MainMenuScreen && flow.game.clientState.isLoggedIn()
                        && flow.widgets.findById(199).visible;
            }
        });
        // the guest's menu stored play money in RM_CHOSEN: the counter shows play money, the name the level
        flow = run.flow();
        assertArrayEquals(new byte[] {0}, flow.app.loadBytes("RM_CHOSEN"));
        assertEquals("10,000", text(flow, 199));
        assertEquals("demo (LEVEL 5)", text(flow, 197));
        assertEquals("PLAY MONEY TABLES", ((TextWidget) flow.widgets.findById(189)).getText());
        for (int i = 0; i < 5; i++) {
            CheckBox box = (CheckBox) flow.widgets.findById(201 + i);
            assertTrue(box.visible);
            assertEquals(i == 0 || i == 2, box.isChecked());
        }

        // the toggle (focused) to real money: kept in RM_CHOSEN; the counter in dollars, no level
        run.press(ClientRun.RIGHT);
        run.waitFor("the real-money counter", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return "$500".equals(text(flow, 199)) && "demo".equals(text(flow, 197));
            }
        });
        assertArrayEquals(new byte[] {1}, flow.app.loadBytes("RM_CHOSEN"));
        assertEquals("CASH GAMES", ((TextWidget) flow.widgets.findById(189)).getText());

        // 60 s later the menu asks again (48, 45); an alert flag in the 48 reply shows the alert tabs over the flags
        run.server.command("alert on");
        final int alerts = run.count("48");
        final int accounts = run.count("45");
        Field last = MainMenuScreen.class.getDeclaredField("lastRefreshTime");
        last.setAccessible(true);
        last.setLong(null, System.currentTimeMillis() - 61000L);
        run.waitFor("the repeated requests and the alert tabs", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.count("48") > alerts && run.count("45") > accounts && flow.widgets.findById(208).visible
                        && !flow.widgets.findById(201).visible;
            }
        });
    }
}
