/*
 * Builds bare TextInput fields in one input mode with event 9 mapped to CHANGED, feeds key codes
 * through onKey and checks the text and the queued events. Codes with 0x100 set carry a character,
 * cased by the mode ('A' gives a in mode 0); plain digits and # act as keypad keys. changes counts
 * CHANGED in the queue and clears it, so each count covers only the keys since the previous count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** TextInput's rules: maximum length, numeric and decimal input, multi-tap letters, delete, and the change event (9)
 * the register screen and the amount dialogs listen to. */
public class TextFieldRulesTest {

    /**
     * The code event 9 is mapped to in every field built here; changes counts only this code.
     */
    private static final int CHANGED = -6;

    private static TextInput field(int mode) {
        TextInput field = new TextInput(1, null);
        field.setInputMode(mode);
        field.mapEvent(9, CHANGED);
        return field;
    }

    private static void keys(TextInput field, String keys) {
        for (int i = 0; i < keys.length(); i++) {
            field.onKey(keys.charAt(i));
        }
    }

    @Test
    public void maximumLengthStopsInputAndCutsLongerText() {
        TextInput field = field(0);
        field.setMaxLength(3);
        for (int i = 0; i < 5; i++) {
            field.onKey(0x100 | 'A');
        }
        assertEquals("aaa", field.getText());
        // Lowering the limit below the current length trims the end, aaa becoming aa.
        field.setMaxLength(2);
        assertEquals("aa", field.getText());
    }

    @Test
    public void numericFieldTakesDigitsOnly() {
        TextInput field = field(1);
        keys(field, "12#*");
        field.onKey(0x100 | 'A');
        field.onKey(0x100 | '.');
        assertEquals("12", field.getText());
    }

    @Test
    public void decimalFieldTakesOnePointAndTwoPlaces() {
        TextInput field = field(3);
        keys(field, "*5");
        assertEquals("0.5", field.getText());
        field.setText("");
        // A second * is ignored and digits past two places are dropped: 12*34*56 gives 12.34.
        keys(field, "12*34*56");
        assertEquals("12.34", field.getText());
        field.setText("7");
        field.onKey(0x100 | ',');
        keys(field, "1");
        assertEquals("7.1", field.getText());
    }

    @Test
    public void keypadLettersCycleOnOneKeyAndHashChangesTheCase() {
        TextInput field = field(0);
        // Two presses of 2 cycle a to b within one letter; # changes the case and makes the next 2
        // start a new letter, A.
        keys(field, "22");
        assertEquals("b", field.getText());
        keys(field, "#2");
        assertEquals("bA", field.getText());
    }

    @Test
    public void deleteRemovesTheLastCharacterAndEachChangeQueuesTheEvent() {
        TextInput field = field(2);
        keys(field, "#");
        field.onKey(0x100 | 'X');
        field.onKey(0x100 | 'y');
        assertEquals("Xy", field.getText());
        assertEquals(2, changes(field));
        assertTrue(field.onKey(7));
        assertEquals("X", field.getText());
        assertEquals(1, changes(field));
        field.setText("X"); // no change, no event
        assertEquals(0, changes(field));
        // onKey returns true while delete has a character to remove and false once the field is
        // empty.
        assertTrue(field.onKey(7));
        assertFalse(field.onKey(7));
        assertEquals("", field.getText());
        assertEquals(1, changes(field));

        // A field that is not editable takes no character and queues no event.
        field.setEditable(false);
        field.onKey(0x100 | 'Z');
        assertEquals("", field.getText());
        assertEquals(0, changes(field));
    }

    @Test
    public void fireAsksForTheNativeEditorUnlessTheFieldMapsIt() {
        TextInput field = field(0);
        assertTrue(field.onKey(8));
        assertEquals(-200, field.pollEvent());
        // Fire (8) queues -200 by default; once event 5 is mapped, the mapped code is queued
        // instead.
        field.mapEvent(5, -18); // the chat field sends instead
        assertTrue(field.onKey(8));
        assertEquals(-18, field.pollEvent());
    }

    private static int changes(TextInput field) {
        Vector queue = field.eventQueue;
        int n = 0;
        for (int i = 0; i < queue.size(); i++) {
            n += ((Integer) queue.elementAt(i)).intValue() == CHANGED ? 1 : 0;
        }
        field.clearEvents();
        return n;
    }
}
