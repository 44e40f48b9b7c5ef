/*
 * Drives the screenshot settings form through the emulator's display: the set key opens it, two
 * fields change and Save is sent as a command, and the settings loader is then called as a start
 * would call it, so a second opening must show the saved values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import teldetec.microedition.lcdui.Canvas;
import teldetec.microedition.lcdui.Effect;

/** J26: the set key (MoPo.jad jieset, '=') opens the screenshot settings form; Save stores its fields, read again at start. */
public class ScreenshotSettingsJobTest {

    @Test
    public void theSetKeyOpensTheFormWhoseSavedFieldsAreShownAgainAfterARestart() throws Exception {
        ClientRun run = ClientRun.start();
        final DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();

        Form form = openForm(run, display);
        assertEquals("43", ((TextField) form.get(1)).getString());
        ((TextField) form.get(0)).setString("file:///root1/shots_");
        ((TextField) form.get(3)).setString("5");
        // Save reaches the form as a display command, not as a key, and the test then waits until
        // a Canvas is current again.
        display.commandAction(new Command("Save", Command.OK, 1), form);
        run.waitFor("the game canvas", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return display.getCurrent() instanceof Canvas;
            }
        });

        // what the MIDlet's start does: the settings are read from the record store
        Canvas.wait = 0;
        Effect.pathPrefix = "";
        // The class is found by name and loadSettings made accessible so the read runs without a
        // restart; invoking with a null target works only because the method is static.
        Method load = Class.forName("teldetec.microedition.lcdui.ScreenshotSettings").getMethod("loadSettings");
        load.setAccessible(true);
        load.invoke(null);
        form = openForm(run, display);
        assertEquals("file:///root1/shots_", ((TextField) form.get(0)).getString());
        assertEquals("5", ((TextField) form.get(3)).getString());
    }

    /**
     * Presses the set key and polls for up to 5 s until the current displayable is a Form titled
     * Screenshot settings; the check reads the display and ignores the flow it is given.
     */
    private static Form openForm(ClientRun run, final DisplayAccess display) throws InterruptedException {
        run.press(Canvas.setkey);
        run.waitFor("the settings form", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                Displayable current = display.getCurrent();
                return current instanceof Form && "Screenshot settings".equals(current.getTitle());
            }
        });
        return (Form) display.getCurrent();
    }
}
