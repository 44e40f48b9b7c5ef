package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;

public class ConnectionHelpJobTest {

    @Test
    public void helpShowsTextsAndSendsTheOperatorsSmsFromTheFormOrAtOnce() throws Exception {
        final ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        run.server.stop();
        run.waitForState("disconnected", 30000);
        focus(run, 137);
        run.press(ClientRun.FIRE);
        run.waitForState("conn_help", 5000);
        final WidgetGroup widgets = run.flow().resources;
        PagedTextView text = (PagedTextView) widgets.findById(605);
        Widget button = widgets.findById(606);

        choose(run, 1); // operator: Operator One
        run.press(ClientRun.DOWN);
        choose(run, 1); // a text entry
        assertEquals("APN: internet.one\nUSER: (EMPTY)\nPASSWORD: (EMPTY)", text.getText());
        assertTrue(text.visible);
        assertFalse(button.visible);

        choose(run, 1); // an SMS entry: its text, and the button to the compose form
        assertEquals("SEND \"GPRS\" TO 1234 TO RECEIVE THE SETTINGS.", text.getText());
        assertTrue(button.visible);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitFor("the compose form", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof Form;
            }
        });
        Form form = (Form) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
        assertEquals("GPRS", ((TextField) form.get(0)).getString());
        run.command(run.flow().app.getStrings().getString(252));
        run.waitForCanvas(5000);
        waitForSms(run, 1);
        assertEquals("1234\tGPRS", Connection.SENT.get(0));

        run.press(ClientRun.UP);
        choose(run, 1); // an entry that sends its SMS at once
        assertFalse(text.visible);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        waitForSms(run, 2);
        assertEquals("1235\tDATA ON", Connection.SENT.get(1));

        run.press(ClientRun.RIGHT_SOFT);
        run.waitFor("the way back to the connection", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen.getCaption().equals("connection") || "connection".equals(flow.getPreviousState());
            }
        });
    }

    private static void focus(ClientRun run, int id) throws Exception {
        for (int i = 0; i < 6 && ((GameScreen) run.flow().screen).activeWidget.widgetId != id; i++) {
            run.press(ClientRun.DOWN);
        }
        assertEquals(id, ((GameScreen) run.flow().screen).activeWidget.widgetId);
    }

    /** Opens the focused choice, moves down the given number of options and closes it. */
    private static void choose(ClientRun run, int steps) throws Exception {
        run.press(ClientRun.FIRE);
        for (int i = 0; i < steps; i++) {
            run.press(ClientRun.DOWN);
        }
        run.press(ClientRun.FIRE);
    }

    private static void waitForSms(ClientRun run, final int count) throws InterruptedException {
        run.waitFor(count + " SMS", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return Connection.SENT.size() >= count;
            }
        });
    }
}
