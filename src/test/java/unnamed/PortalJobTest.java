package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/** J23: a portal page from the main menu's help button, with every widget kind, scrolled, and an action with its values. */
public class PortalJobTest {

    @Test
    public void aPageOfEveryWidgetKindIsDrawnScrolledAndItsActionSendsTheValuesOfItsFields() throws Exception {
        final ClientRun run = ClientRun.startLoggedIn();
        run.focus(1011); // HELP: entry point 8
        run.press(ClientRun.FIRE);
        run.waitForState("portal", 5000);
        waitForPart(run, "the help page", 11, TextWidget.class);
        assertTrue(run.server.received.contains("32"));
        run.press(ClientRun.FIRE); // its Home link
        waitForPart(run, "the home page", 14, TextWidget.class);
        for (int i = 0; i < 3; i++) {
            run.press(ClientRun.DOWN); // to "All widgets"
        }
        run.press(ClientRun.FIRE);
        waitForPart(run, "the page of every widget kind", 45, OptionWidget.class);
        ControlList page = run.portalPage();
        Class[] kinds = {TextLabel.class, PagedTextView.class, ImagePanel.class, CheckBox.class, TextInput.class,
            OptionWidget.class, TextWidget.class};
        for (int i = 0; i < kinds.length; i++) {
            assertTrue(kinds[i].getName(), kinds[i].isInstance(page.findControlById(40 + i)));
        }
        assertTrue(page.items.elementAt(page.indexOf(page.findControlById(45)) + 1) instanceof FlowPanel);

        run.press(ClientRun.FIRE); // the check box has the focus
        run.press(ClientRun.DOWN);
        run.type("abc");
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE); // open the choice, next option, close it
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        for (int i = 0; i < 4; i++) {
            run.press(ClientRun.DOWN);
        }
        assertTrue(page.scrollPosition.value > 0);
        run.press(ClientRun.LEFT_SOFT); // the menu of the page's two soft keys, on "Send"
        run.press(ClientRun.FIRE);
        waitForPart(run, "the page of the values sent", 10, PagedTextView.class);
        assertEquals("Check box: true, text: abc, choice: 2", ((PagedTextView) run.portalPage().findControlById(10)).getText());

        run.press(ClientRun.RIGHT_SOFT); // back: the server shows its home page, then closes the portal
        waitForPart(run, "the home page", 14, TextWidget.class);
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("mainmenu", 5000);

        run.server.command("mute"); // the page does not come: back while the portal waits for it
        run.focus(1011);
        run.press(ClientRun.FIRE);
        run.waitForState("portal", 5000);
        Object portal = run.flow().screen;
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("mainmenu", 5000);
        Field pending = PortalScreen.class.getDeclaredField("pendingActions");
        pending.setAccessible(true);
        assertTrue(((Vector) pending.get(portal)).isEmpty()); // the back action is not left to run again
    }

    static void waitForPart(final ClientRun run, String what, final int id, final Class kind) throws InterruptedException {
        run.waitFor(what, 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                try {
                    ControlList page = run.portalPage();
                    return page != null && kind.isInstance(page.findControlById(id)) && flow.screen.getState() == 0;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
