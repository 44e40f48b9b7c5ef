/*
 * Runs the client to the main menu, then stops the server to reach the disconnected screen, where
 * widget 137 opens the help screen. Choosing an operator in 603 and an entry in 604 decides what
 * appears. A text entry shows its text in 605 with button 606 hidden. One SMS entry shows its text
 * and a button that opens a prefilled compose form. Another SMS entry hides the text and sends at
 * once. Every sent SMS is read from the emulator's Connection.SENT list as number, tab, text. The
 * helpers poll through ClientRun.waitFor, each with a 5 s limit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
        // Stopping the server is what leads to the disconnected screen that offers the help.
        run.server.stop();
        run.waitForState("disconnected", 30000);
        run.focus(137);
        run.press(ClientRun.FIRE);
        run.waitForState("conn_help", 5000);
        final WidgetGroup widgets = run.flow().widgets;
        final PagedTextView text = (PagedTextView) widgets.findById(605);
        final Widget button = widgets.findById(606);

        choose(run, 603, 1, "Operator One");
        run.focus(604);
        choose(run, 604, 1, "APN SETTINGS"); // a text entry
        waitForText(run, text, "APN: internet.one\nUSER: (EMPTY)\nPASSWORD: (EMPTY)");
        // A text entry has nothing to send, so the send button stays hidden.
        assertFalse(button.visible);

        choose(run, 604, 1, "1234"); // an SMS entry: its text, and the button to the compose form
        waitForText(run, text, "SEND \"GPRS\" TO 1234 TO RECEIVE THE SETTINGS.");
        assertTrue(button.visible);
        run.focus(606);
        run.press(ClientRun.FIRE);
        run.waitFor("the compose form", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof Form;
            }
        });
        Form form = (Form) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
        assertEquals("GPRS", ((TextField) form.get(0)).getString());
        // The form's command is triggered by its label, string 252, which sends the SMS and leaves
        // the form.
        run.command(run.flow().app.getStrings().getString(252));
        run.waitForCanvas(5000);
        waitForSms(run, 1);
        // The first send must be the form's prefilled text "GPRS" to 1234.
        assertEquals("1234\tGPRS", Connection.SENT.get(0));

        // Moving focus up from the button back to the entry choice lets the next choose open 604,
        // because choose presses FIRE on whatever has focus.
        run.press(ClientRun.UP);
        choose(run, 604, 1, "1235"); // an entry that sends its SMS at once
        run.waitFor("the text hidden", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return !text.visible && button.visible;
            }
        });
        run.focus(606);
        run.press(ClientRun.FIRE);
        waitForSms(run, 2);
        // This entry sends "DATA ON" to 1235 without showing a form.
        assertEquals("1235\tDATA ON", Connection.SENT.get(1));

        run.press(ClientRun.RIGHT_SOFT);
        run.waitFor("the way back to the connection", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                // Either the connection screen itself or a previous state of "connection" counts
                // as the way back.
                return flow.screen.getStateName().equals("connection") || "connection".equals(flow.getPreviousState());
            }
        });
    }

    @Test
    public void anOperatorMissingFromTheTableHasNoEntry() {
        // Both the operator name and the index are needed; an operator missing from the table
        // gives null.
        assertNull(new ConnectionHelpTable().getEntry("Operator Three", 0));
    }

    /** Opens the focused choice, moves down the given number of options and closes it on the named one. */
    private static void choose(ClientRun run, int id, int steps, final String option) throws Exception {
        final OptionWidget choice = (OptionWidget) run.flow().widgets.findById(id);
        run.press(ClientRun.FIRE);
        for (int i = 0; i < steps; i++) {
            run.press(ClientRun.DOWN);
        }
        run.press(ClientRun.FIRE);
        run.waitFor("the choice " + option, 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                // Also waiting for an empty event queue keeps later key presses from being taken
                // by events still pending on the choice.
                return !choice.isEditing() && choice.getSelected().equals(option) && choice.eventQueue.isEmpty();
            }
        });
    }

    private static void waitForText(ClientRun run, final PagedTextView view, final String text) throws InterruptedException {
        run.waitFor("the text " + text, 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                // Visibility is checked together with the text, so a hidden view holding the same
                // text does not count.
                return view.visible && text.equals(view.getText());
            }
        });
    }

    private static void waitForSms(ClientRun run, final int count) throws InterruptedException {
        run.waitFor(count + " SMS", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                // SENT keeps every SMS of the run, so the check waits for at least the given
                // total.
                return Connection.SENT.size() >= count;
            }
        });
    }
}
