/*
 * Parses portal screen bytes directly with UiLoader.parseScreen, without showing them. It checks
 * the ScreenLayout built from them: the widget classes and their attributes, the soft keys, the
 * focus and the action chains. For bad input it checks the category, code and detail of the
 * ScreenFormatException. A client is started once so that the fonts, images and styles the parser
 * looks up exist. Msg, which the portal message tests also use, writes with DataOutputStream:
 * shorts, ints and longs big-endian, and strings as modified UTF-8 after a two-byte length.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The portal's screen format (UiLoader.parseScreen): its elements, their attributes, and its errors. */
public class PortalScreenFormatTest {
    private static UiLoader ui;

    @BeforeClass
    public static void startClient() throws Exception {
        ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000); // the layout, the images and the fonts are loaded
        ui = run.flow().app.getStrings();
    }

    /** Portal messages as the server writes them. */
    static final class Msg {
        /**
         * out writes into this buffer, and bytes() takes what has been written so far.
         */
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(bytes);

        /**
         * writeByte keeps only the low 8 bits, so u8(-1) writes 0xFF.
         */
        Msg u8(int v) throws IOException {
            out.writeByte(v);
            return this;
        }

        Msg s16(int v) throws IOException {
            out.writeShort(v);
            return this;
        }

        Msg s32(int v) throws IOException {
            out.writeInt(v);
            return this;
        }

        Msg s64(long v) throws IOException {
            out.writeLong(v);
            return this;
        }

        Msg utf(String s) throws IOException {
            out.writeUTF(s);
            return this;
        }

        /** An action attribute (25 activate, 56 value changed ...): event id and the ids whose values it sends. */
        Msg event(int attribute, int id, int[] chain) throws IOException {
            // The chain's length is written as one byte, so it counts at most 255 ids.
            u8(attribute).s16(id).u8(chain.length);
            for (int i = 0; i < chain.length; i++) {
                s16(chain[i]);
            }
            return this;
        }

        /**
         * toByteArray returns a copy, so appending to this Msg later does not change bytes already
         * taken.
         */
        byte[] bytes() {
            return bytes.toByteArray();
        }
    }

    @Test
    public void aFullScreenBuildsEveryElementKindWithItsAttributesActionsAndSoftKeys() throws Exception {
        Msg m = new Msg().u8(1).s16(0).utf("rules").s16(12);
        // The parser skips this lone 0xFF byte, so it yields no element and shifts no widget
        // index.
        m.u8(-1); // skipped
        // Image, nine attributes: id 10, sprite "40", then 32, 33, 34 and 39. The asserts below
        // tie 54 to the highlight, 19 to the stage (5) and 53 to the bounds 1, 2, 30, 40.
        m.u8(7).u8(9).u8(0).s16(10).u8(2).utf("40").u8(32).utf("cells").u8(33).s16(3).u8(34).s16(4).u8(39).s32(0x123456)
                .u8(54).u8(1).u8(19).s16(5).u8(53).s16(1).s16(2).s16(30).s16(40);
        m.u8(9).u8(5).u8(0).s16(11).u8(3).utf("Hello").u8(4).utf("white").u8(5).u8(2).u8(24).u8(0);
        m.u8(10).u8(7).u8(0).s16(12).u8(3).utf("typed").u8(4).utf("system").u8(36).s16(5).u8(38).utf("hint").u8(37).u8(1)
                .event(56, 77, new int[] {12});
        // parseScreen's third argument, 3, is the mode that folds this check box's first letter,
        // as the upper-case comparison below shows.
        m.u8(11).u8(5).u8(0).s16(13).u8(3).utf("\u0141ad").u8(40).u8(1).u8(60).u8(1).event(56, 78, new int[] {13});
        m.u8(12).u8(4).u8(0).s16(14).u8(3).utf("Some text").u8(4).utf("white").u8(41).u8(3);
        m.u8(21).u8(5).u8(0).s16(15).u8(57).s16(3).utf("A").utf("B").utf("C").u8(58).s16(2).u8(62).u8(0)
                .event(56, 79, new int[] {15});
        m.u8(8).u8(6).u8(0).s16(16).u8(35).utf("link").u8(3).utf("Go").u8(51).s16(22).u8(52).u8(1)
                .event(25, 80, new int[] {12, 13, 15});
        // Type 27 with no attributes opens a row. The two links after it and the lone byte 91 make
        // up the FlowPanel asserted as widget 7, with two children.
        m.u8(27).u8(0);
        m.u8(8).u8(3).u8(0).s16(17).u8(35).utf("link").u8(3).utf("One");
        m.u8(8).u8(3).u8(0).s16(18).u8(35).utf("link").u8(3).utf("Two");
        m.u8(91);
        // Type 60 becomes the screen's soft key rather than a widget. Attribute 59 with 1 disables
        // it, and its event is the last chain.
        m.u8(60).u8(4).u8(0).s16(19).u8(3).utf("Save").u8(59).u8(1).event(25, 81, new int[] {12});
        ScreenLayout screen = ui.parseScreen(m.bytes(), true, (byte) 3);

        assertEquals("rules", screen.label);
        assertEquals(3, screen.focusId); // attribute 60: the list position of its element, here the check box
        // Seven elements plus the row. The skipped byte and the soft key add none.
        assertEquals(8, screen.widgets.length);
        ImagePanel image = (ImagePanel) screen.widgets[0];
        assertSame(ui.getSprite(40), image.image);
        assertEquals(5, image.getFillMode());
        assertTrue(image.highlighted);
        assertEquals(5, image.stage);
        assertEquals("1,2,30,40", bounds(image.bounds));
        TextLabel label = (TextLabel) screen.widgets[1];
        assertEquals("Hello", label.getText());
        assertSame(UiLoader.findFont("white"), label.getFont());
        assertFalse(label.visible);
        TextInput field = (TextInput) screen.widgets[2];
        assertEquals("typed", field.label());
        assertEquals(5, field.getMaxSize());
        assertSame(UiLoader.findFont("systemblack"), field.getFont()); // "system" on a text field
        // Each widget maps its event to the id given with attribute 56 or 25. The key looked up
        // differs by widget kind (9, 4, 6, 3).
        assertEquals(77, field.lookupMapped(9));
        CheckBox check = (CheckBox) screen.widgets[3];
        assertEquals("LAD", check.getText().toUpperCase()); // folded in mode 3 (Polish)
        assertEquals("true", check.label());
        assertEquals(78, check.lookupMapped(4));
        assertEquals(3, ((PagedTextView) screen.widgets[4]).visibleLines);
        OptionWidget choice = (OptionWidget) screen.widgets[5];
        assertEquals("C", choice.getSelected());
        assertEquals("2", choice.label());
        assertEquals(79, choice.lookupMapped(6));
        TextWidget link = (TextWidget) screen.widgets[6];
        assertEquals(80, link.lookupMapped(3));
        assertEquals(1, link.focusBounds.x); // placement: centre
        assertEquals(22, link.focusBounds.height);
        assertTrue(link.focusBounds.width > 0); // the text's width
        FlowPanel row = (FlowPanel) screen.widgets[7];
        assertEquals(2, row.children.length);
        assertEquals(18, row.children[1].widgetId);

        assertEquals(1, screen.softKeys.length);
        SoftKey softKey = screen.softKeys[0];
        assertEquals("Save", softKey.getText());
        assertEquals(81, softKey.getAction());
        assertEquals(19, softKey.getWidget().widgetId);
        assertTrue(softKey.isDisabled());

        // Each chain is the event id followed by the ids whose values it sends, in the order the
        // elements appear.
        String[] chains = {"[77, 12]", "[78, 13]", "[79, 15]", "[80, 12, 13, 15]", "[81, 12]"};
        assertEquals(chains.length, screen.actionChains.size());
        for (int i = 0; i < chains.length; i++) {
            assertEquals(chains[i], Arrays.toString((int[]) screen.actionChains.elementAt(i)));
        }
    }

    @Test
    public void anIncrementalPartNamesItsAnchorAndAnActionAlreadyListedOnce() throws Exception {
        // Kind 2 is an incremental part, and its second text, the anchor "11", is kept as the
        // layout's label.
        Msg m = new Msg().u8(2).s16(0).utf("rules").utf("11");
        m.u8(9).u8(3).u8(0).s16(20).u8(3).utf("added").event(25, 82, new int[0]);
        m.u8(8).u8(3).u8(0).s16(21).u8(35).utf("link").event(25, 82, new int[] {20});
        // false parses an incremental part. With no focus attribute, focusId stays -1.
        ScreenLayout part = ui.parseScreen(m.bytes(), false, (byte) 1);
        assertEquals("11", part.label);
        assertEquals(-1, part.focusId);
        assertEquals(2, part.widgets.length);
        assertEquals(0, part.softKeys.length);
        assertEquals(1, part.actionChains.size());
        // Both elements name event 82. Only the first chain is kept, so the empty id list wins
        // over [20].
        assertEquals("[82]", Arrays.toString((int[]) part.actionChains.elementAt(0)));
    }

    @Test
    public void anErrorNamesItsCategoryCodeAndDetail() throws Exception {
        // widget() builds a full screen whose one element has the given type. The bytes after it
        // are the attribute count and the attributes. This two-argument form expects category 1.
        expect(widget(99).u8(0), 2, 99); // unknown element
        expect(widget(9).u8(1).u8(70).u8(0), 3, 70); // unknown attribute
        // An attribute the element does not take gives detail type << 8 | attribute: 7 << 8 | 4 =
        // 1796.
        expect(widget(7).u8(1).u8(4).utf("white"), 4, 7 << 8 | 4); // a font on an image
        expect(widget(7).u8(1).u8(3).utf("text"), 4, 7 << 8 | 3); // a text on an image
        expect(widget(9).u8(1).u8(38).utf("hint"), 4, 9 << 8 | 38); // a hint on a label
        expect(widget(9).u8(1).event(56, 5, new int[0]), 4, 9 << 8 | 56); // a value change on a label
        expect(widget(9).u8(1).u8(40).u8(1), 3, 40); // checked, not on a check box
        expect(widget(11).u8(1).u8(37).u8(1), 3, 37); // word wrap, not on a text field
        // Text attribute 3 declares a length of 9 but no bytes follow, so reading ends early: code
        // 1, detail 0.
        expect(widget(9).u8(1).u8(3).u8(0).u8(9), 1, 0); // cut off inside a text: read error
        // The one category 0 case here: bounds on a soft key.
        expect(widget(60).u8(1).u8(53).s16(0).s16(0).s16(9).s16(9), 0, 0); // bounds on a soft key
    }

    private static Msg widget(int type) throws IOException {
        return new Msg().u8(1).s16(0).utf("bad").s16(0).u8(type);
    }

    private static void expect(Msg m, int code, int detail) {
        expect(m, 1, code, detail);
    }

    /**
     * fail throws an AssertionError, which is not a ScreenFormatException, so it passes this catch
     * and fails the test.
     */
    private static void expect(Msg m, int category, int code, int detail) {
        try {
            ui.parseScreen(m.bytes(), true, (byte) 1);
            fail("no error for code " + code);
        } catch (ScreenFormatException e) {
            // The three fields are compared as one string, so a mismatch shows them all.
            assertEquals(category + " " + code + " " + detail, e.category + " " + e.code + " " + e.detail);
        }
    }

    private static String bounds(Rect r) {
        return r.x + "," + r.y + "," + r.width + "," + r.height;
    }
}
