/*
 * As a guest, the invite form (titled by string 107) is cancelled with command 78, which returns
 * to the menu with no SMS. After logging in, opening the form again sends request 46. A number is
 * then typed and command 252 sends the invite. The emulator's Connection.SENT records each SMS as
 * number, a tab, then the text, which here ends with the session's referral id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;

public class InviteJobTest {

    @Test
    public void inviteFormCancelsAsAGuestAndSendsTheReferralIdOnceLoggedIn() throws Exception {
        ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        UiLoader strings = run.flow().app.getStrings();

        Form form = openInviteForm(run);
        assertEquals(strings.getString(107), form.getTitle());
        run.command(strings.getString(78));
        run.waitForCanvas(5000);
        assertEquals("mainmenu", run.state());
        // SENT is a shared static list, so this also proves nothing earlier in the run sent an
        // SMS.
        assertTrue(Connection.SENT.isEmpty());

        run.press(ClientRun.LEFT_SOFT);
        run.logIn("demo", "secret1");
        run.waitFor("the login", 15000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen.getStateName().equals("mainmenu") && flow.game.clientState.session instanceof UserSession;
            }
        });
        form = openInviteForm(run);
        assertTrue(run.server.received.contains("46"));
        // The id is read only after the form is open and request 46 has gone out.
        String refId = run.flow().game.clientState.getReferralId();
        ((TextField) form.get(0)).setString("5551234");
        run.command(strings.getString(252));
        run.waitForCanvas(5000);
        run.waitFor("the SMS", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return !Connection.SENT.isEmpty();
            }
        });
        assertEquals("5551234\tPLAY POKER WITH ME ON MOPO! CODE: " + refId, Connection.SENT.get(0));
        // A nonempty id makes the suffix check above meaningful.
        assertTrue(refId.length() > 0);
        assertEquals("mainmenu", run.state());
    }

    /**
     * Focuses widget 195 and presses fire, then waits until the display's current item is an LCDUI
     * Form instead of the canvas, and returns that Form. The caller must be on a screen where 195
     * can take focus.
     */
    private static Form openInviteForm(ClientRun run) throws Exception {
        run.focus(195);
        run.press(ClientRun.FIRE);
        run.waitFor("the invite form", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof Form;
            }
        });
        return (Form) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }
}
