/*
 * Applies the server's portal messages to an open page by queuing their raw bytes straight into
 * the game's portal message list rather than sending them over the link, then waits until the
 * client has applied them. One client, started logged in once for the class, serves all three
 * tests. Each test first calls openPage, so every test starts from the same page with element ids
 * 10 to 16. Msg builds each message: its first byte is the message kind and the short after it is
 * 0 in every message here.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.PortalScreenFormatTest.Msg;

/** The server's portal messages on an open page: the update of each widget kind (6), added, removed and cleared parts
 *  (2, 3, 4), "send SMS" (7), close (5) and the tournament links (9, 10). */
public class PortalMessagesTest {
    /**
     * Shared by every test, so each test reopens the page itself instead of relying on what an
     * earlier test left.
     */
    private static ClientRun run;

    @BeforeClass
    public static void startClient() throws Exception {
        run = ClientRun.startLoggedIn();
    }

    @Test
    public void eachWidgetKindTakesTheUpdatesOfItsKindAndAWrongOneIsLogged() throws Exception {
        // The ControlList the portal shows once openPage's full page is in, with the image at 10,
        // label 11, text field 12, check box 13, text view 14, choice 15 and link 16.
        final ControlList page = openPage();
        UiLoader ui = run.flow().app.getStrings();
        // All updates go in as one batch and are applied in order. The bounds update on the image
        // gives x, y, width, height as 4, 5, 6, 7, so its width is 6. The last update, attribute
        // 40 on the label, is one the label does not take, and the second half of the test finds
        // it in the log.
        inject(update(11, 3).utf("new label"), update(11, 4).utf("brown"), update(14, 3).utf("new text"),
                update(12, 3).utf("42"), update(12, 39).s32(3), update(12, 37).u8(0), update(13, 40).u8(1),
                update(13, 3).utf("Tick"), update(15, 57).s16(2).utf("X").utf("Y"), update(15, 58).s16(1),
                update(16, 3).utf("Go on"), update(16, 59).u8(1), update(16, 35).utf("blue"), update(10, 2).s16(41),
                update(10, 32).utf("tile"), update(10, 54).u8(1), update(10, 53).s16(4).s16(5).s16(6).s16(7),
                update(13, 60).u8(1), update(11, 24).u8(0), update(14, 19).u8(30), update(11, 40).u8(1));
        // Id 30 exists only after the text view's update with attribute 19 and value 30, near the
        // end of the batch, so this waits for the batch to be applied.
        run.waitFor("the updates", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return page.findControlById(30) != null;
            }
        });
        TextLabel label = (TextLabel) page.findControlById(11);
        assertEquals("new label", label.getText());
        assertSame(UiLoader.findFont("brown"), label.getFont());
        assertFalse(label.visible);
        assertEquals("new text", ((PagedTextView) page.findControlById(30)).getText());
        TextInput field = (TextInput) page.findControlById(12);
        assertEquals("42", field.label());
        assertEquals(3, field.getMaxSize());
        assertFalse(field.isEditable());
        CheckBox check = (CheckBox) page.findControlById(13);
        assertEquals("Tick", check.getText());
        assertTrue(check.isChecked());
        assertSame(check, page.getFocused());
        assertEquals("Y", ((OptionWidget) page.findControlById(15)).getSelected());
        TextWidget link = (TextWidget) page.findControlById(16);
        assertEquals("Go on", link.getText());
        assertTrue(link.disabled);
        assertSame(ui.getStyle("blue"), link.getRenderer());
        ImagePanel image = (ImagePanel) page.findControlById(10);
        assertSame(ui.getSprite(41), image.image);
        assertEquals(3, image.getFillMode());
        assertTrue(image.highlighted);
        // From the bounds update's third short, 6.
        assertEquals(6, image.focusBounds.width);

        // The label with attribute 99 gives an unknown-attribute error. The second message is a
        // whole new page named "bad" whose only element has the unknown type 99.
        inject(update(11, 99).u8(0), new Msg().u8(1).s16(0).utf("bad").s16(0).u8(99).u8(0)); // no such attribute, element
        run.waitFor("the three errors logged", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                // The in-memory log lines and the stored "BUGREPORT" record are joined, so an
                // error counts wherever it was written.
                String log = flow.logLines.toString() + new String(flow.app.loadBytes("BUGREPORT"));
                // The third text ends with category 1, code 2 and detail 99, the same three
                // ScreenFormatException fields the format test expects for an unknown element.
                return log.indexOf("Mod component: 11 40 unnamed.ScreenFormatException") != -1
                        && log.indexOf("Mod component: 11 99 unnamed.ScreenFormatException") != -1
                        && log.indexOf("check changes bum, plus state: 3, exc: 1 2 99") != -1;
            }
        });
        // The same label object proves the bad full page did not replace the current one.
        assertSame(label, page.findControlById(11)); // the page stays
    }

    @Test
    public void partsAreAddedAfterTheirAnchorRemovedAndClearedAndAnSmsIsSentForTheServer() throws Exception {
        final ControlList page = openPage();
        // Kind 2 adds parts to the open page. Its second text, "11", is the id of the anchor
        // element the parts go after.
        Msg add = new Msg().u8(2).s16(0).utf("rules").utf("11");
        add.u8(9).u8(2).u8(0).s16(20).u8(3).utf("added");
        // An image with a bounds attribute (53: 200, 4, 24, 24) is placed among the floating items
        // rather than in the list.
        add.u8(7).u8(3).u8(0).s16(21).u8(2).utf("40").u8(53).s16(200).s16(4).s16(24).s16(24);
        inject(add);
        run.waitFor("the added parts", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return page.findControlById(21) != null;
            }
        });
        // The added label lands directly after its anchor, label 11.
        assertEquals(page.indexOf(page.findControlById(11)) + 1, page.indexOf(page.findControlById(20)));
        assertTrue(page.floatingItems.contains(page.findControlById(21))); // with bounds: over the list
        // Kind 3 removes one element, named here by the byte 20.
        inject(new Msg().u8(3).s16(0).u8(20));
        run.waitFor("the part removed", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return page.findControlById(20) == null;
            }
        });
        // Kind 4 clears both the list and the floating items.
        inject(new Msg().u8(4));
        run.waitFor("the page cleared", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return page.items.isEmpty() && page.floatingItems.isEmpty();
            }
        });

        // The index of the next SMS the emulator connection records, so this test reads its own
        // message whatever earlier tests sent.
        int sent = org.microemu.cldc.sms.Connection.SENT.size();
        inject(new Msg().u8(7).s16(0).utf("+15550100").utf("code 4711").utf("130").utf("131"));
        PortalJobTest.waitForPart(run, "the server's page for the SMS sent (action 130)", 10, PagedTextView.class);
        // The connection records each SMS as the number and the text joined by a tab.
        assertEquals("+15550100\tcode 4711", org.microemu.cldc.sms.Connection.SENT.get(sent));
        assertEquals("The SMS was sent.", ((PagedTextView) run.portalPage().findControlById(10)).getText());
    }

    @Test
    public void closeAndTheTournamentLinksLeaveThePortal() throws Exception {
        openPage();
        // Close (kind 5) returns to the state the client was in before the portal opened.
        String before = run.flow().getPreviousState();
        inject(new Msg().u8(5));
        run.waitForState(before, 5000);

        openPage();
        // Kind 9 carries a 64-bit tournament id, 503 here, which the tournament state then shows.
        inject(new Msg().u8(9).s16(0).s64(503));
        run.waitForState("tournament", 5000);
        assertEquals(503, run.flow().game.tournament.tournamentId);

        openPage();
        // Kind 10 carries a byte and a 64-bit value. The byte 0 becomes the "TOURNEYS_MODE"
        // attribute checked below, and the list opens on its spin tab.
        inject(new Msg().u8(10).s16(0).u8(0).s64(7));
        run.waitFor("the spin tab of the play-money tournament list", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                TabBar tabs = (TabBar) flow.widgets.findById(616);
                return flow.screen instanceof TournamentListScreen && tabs.tabs[tabs.selected].getItem(0).widgetId == 6163;
            }
        });
        assertEquals(new Byte((byte) 0), run.flow().game.getAttribute("TOURNEYS_MODE"));
    }

    /**
     * Kind 6, short 0, the element id as text and the attribute byte. The caller appends the value
     * in that attribute's own encoding (utf, u8, s16 or s32).
     */
    private static Msg update(int id, int attribute) throws IOException {
        return new Msg().u8(6).s16(0).utf(Integer.toString(id)).u8(attribute);
    }

    /**
     * Appending to the game's portal message queue skips the network. The client's loop then takes
     * the messages in this order.
     */
    private static void inject(Msg... messages) {
        for (int i = 0; i < messages.length; i++) {
            run.flow().game.portalMessages.items.addElement(messages[i].bytes());
        }
    }

    /** The portal (help entry point) with a page of every widget kind in its list, as the server would send it. */
    private static ControlList openPage() throws Exception {
        AppFlow flow = run.flow();
        // Entry point 8 (help) and "PORTAL_IFT" false are set before the switch, and the portal
        // then shows the help page, as the wait below checks.
        flow.game.setAttribute("PORTAL_EP", new Byte((byte) 8));
        flow.game.setAttribute("PORTAL_IFT", Boolean.FALSE);
        // switchState is private, so it is called by reflection. Holding the loop's lock keeps the
        // switch from running at the same time as the client's own loop.
        Method switchState = AppFlow.class.getDeclaredMethod("switchState", String.class);
        switchState.setAccessible(true);
        synchronized (flow.loop.lock) {
            switchState.invoke(flow, "portal");
        }
        PortalJobTest.waitForPart(run, "the help page", 11, TextWidget.class);
        Msg m = new Msg().u8(1).s16(0).utf("rules").s16(11);
        // Each element is its type byte and its attribute count, then each attribute as a code
        // byte and a value. Attribute 0 with a short is the element id, so the image here has
        // three attributes: id 10, sprite "40" and 51.
        m.u8(7).u8(3).u8(0).s16(10).u8(2).utf("40").u8(51).s16(24);
        m.u8(9).u8(2).u8(0).s16(11).u8(3).utf("label");
        m.u8(12).u8(2).u8(0).s16(14).u8(3).utf("text");
        m.u8(10).u8(3).u8(0).s16(12).u8(4).utf("white").u8(3).utf("1");
        m.u8(11).u8(2).u8(0).s16(13).u8(3).utf("box");
        m.u8(21).u8(2).u8(0).s16(15).u8(57).s16(3).utf("A").utf("B").utf("C");
        m.u8(8).u8(3).u8(0).s16(16).u8(35).utf("link").u8(3).utf("Go");
        inject(m);
        // Link 16 is the last element of the page, so once it shows, the whole page is in.
        PortalJobTest.waitForPart(run, "the page", 16, TextWidget.class);
        return run.portalPage();
    }
}
