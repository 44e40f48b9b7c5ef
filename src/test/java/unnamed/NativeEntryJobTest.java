package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** J25: FIRE on a field opens the phone's own editor (TextInputScreen) with the field's input type and text; OK puts
 * the text back, Back leaves the field as it was; a decimal amount keeps two places; the live chat field keeps the
 * game ticking while its editor is open. */
public class NativeEntryJobTest {

    @Test
    public void fieldsAreEditedInTheNativeEditorAndTheLiveChatFieldKeepsTheTableGoing() throws Exception {
        final ClientRun run = ClientRun.start(new String[] {"pace 10000"}, new String[0]); // no turn comes meanwhile
        run.openTable();
        run.press('2'); // a seat: log in first
        run.waitForState("login", 10000);
        final UiLoader strings = run.flow().app.getStrings();
        TextInput name = (TextInput) run.flow().widgets.findById(140);
        TextInput password = (TextInput) run.flow().widgets.findById(142);

        assertEquals(TextField.ANY, edit(run, "demo", "OK"));
        assertEquals("demo", name.getText());
        run.press(ClientRun.DOWN);
        assertEquals(TextField.PASSWORD, edit(run, "wrong", strings.getString(78)));
        assertEquals("", password.getText());
        edit(run, "secret1", "OK");
        assertEquals("secret1", password.getText());
        run.press(ClientRun.DOWN);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitFor("the buy-in dialog after the login", 15000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.tableState() == 1;
            }
        });

        TextInput amount = (TextInput) run.flow().widgets.findById(156); // stake 0.05 / 0.10: cents allowed
        assertEquals(TextField.DECIMAL, edit(run, "4.567", "OK"));
        assertEquals("4.56", amount.getText());
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitFor("the own seat", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.table().mySeat == 2 && run.tableState() == 0;
            }
        });

        run.press(ClientRun.LEFT_SOFT); // chat
        final TextInput chat = (TextInput) run.flow().widgets.findById(571);
        run.waitFor("the chat field", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return chat.visible && ((GameScreen) flow.screen).activeWidget == chat;
            }
        });
        // a tap on the field (the table's touch strip lies over it in this layout, so the tap is given to the field)
        chat.onPointer(chat.bounds.x + chat.bounds.width / 2, chat.bounds.y + chat.bounds.height / 2);
        final Form editor = waitForEditor(run);
        run.waitFor("the paused canvas", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.loop.paused;
            }
        });
        run.server.command("chat bot hello");
        run.waitFor("the chat line while the editor is open", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return ((PagedTextView) flow.widgets.findById(573)).getText().indexOf("hello") >= 0;
            }
        });
        assertTrue(MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() == editor);
        ((TextField) editor.get(0)).setString("hi all");
        run.command("OK");
        run.waitForCanvas(5000);
        assertEquals("hi all", chat.getText());
    }

    /** FIRE on the focused field, the text typed in the editor, then its command; returns the editor's input type. */
    private static int edit(ClientRun run, String text, String command) throws Exception {
        run.press(ClientRun.FIRE);
        TextField field = (TextField) waitForEditor(run).get(0);
        field.setString(text);
        run.command(command);
        run.waitForCanvas(5000);
        return field.getConstraints();
    }

    private static Form waitForEditor(ClientRun run) throws InterruptedException {
        run.waitFor("the native editor", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof Form;
            }
        });
        return (Form) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }
}
