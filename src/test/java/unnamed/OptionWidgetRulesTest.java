/*
 * Checks OptionWidget through its public calls alone: the selection and its text, key handling
 * while open and closed, and the event codes queued and drained after each step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** OptionWidget's rules: the selection (-1 none) and its text, the keys that open, move and close the list, with
 * wrap-around, and the events it queues (6 selection changed, 7 opened, 8 closed). */
public class OptionWidgetRulesTest {

    /**
     * Events 6, 7 and 8 are mapped to -21, -22 and -23, so the drained queue reads as these
     * negative codes.
     */
    private static OptionWidget choice(String[] options) {
        OptionWidget choice = new OptionWidget(1, null);
        choice.setOptions(options);
        choice.mapEvent(6, -21);
        choice.mapEvent(7, -22);
        choice.mapEvent(8, -23);
        return choice;
    }

    /**
     * Drains the queue until pollEvent returns 0 and concatenates the codes, so "-22-21" means
     * opened, then changed.
     */
    private static String events(Widget w) {
        StringBuffer s = new StringBuffer();
        for (int e; (e = w.pollEvent()) != 0; ) {
            s.append(e);
        }
        return s.toString();
    }

    @Test
    public void selectionByIndexWithItsTextAndNoneOutsideTheOptions() {
        OptionWidget choice = choice(new String[] {"MTS", "Beeline", "Megafon"});
        assertEquals(-1, choice.getSelection());
        assertEquals("", choice.getSelected());
        choice.setSelection(1);
        assertEquals("Beeline", choice.getSelected());
        assertEquals("-21", events(choice));
        // Setting the selection it already has queues no event.
        choice.setSelection(1);
        assertEquals("", events(choice));
        // Index 3 is outside three options and leaves the selection at -1.
        choice.setSelection(3);
        assertEquals(-1, choice.getSelection());
        choice.setSelection(2);
        choice.setOptions(null);
        assertEquals(-1, choice.getSelection());
        assertEquals("", choice.getSelected());
    }

    @Test
    public void fireOpensKeysMoveWithWrapAroundAndFireCloses() {
        OptionWidget choice = choice(new String[] {"a", "b", "c"});
        assertFalse(choice.onKey(6)); // closed: down leaves the list to the screen
        assertTrue(choice.onKey(8));
        assertTrue(choice.isEditing());
        assertTrue(choice.onKey(6)); // down
        assertTrue(choice.onKey(1)); // up from the first wraps to the last
        assertEquals("c", choice.getSelected());
        assertTrue(choice.onKey(8));
        assertFalse(choice.isEditing());
        // Trace: FIRE opened (-22); down from none moved to "a" (-21); up from the first wrapped
        // to "c" (-21); FIRE closed (-23). The down while closed queued nothing.
        assertEquals("-22-21-21-23", events(choice));

        choice.setWrapAround(false);
        choice.onKey(8);
        choice.onKey(56); // down at the end stays
        assertEquals("c", choice.getSelected());
        choice.close();
        // With wrap-around off the selection stays at "c", so only the open and close events are
        // queued.
        assertEquals("-22-23", events(choice));
    }

    @Test
    public void aDisabledListReportsTheNewSelectionOnlyWhenItCloses() {
        OptionWidget choice = choice(new String[] {"a", "b", "c"});
        choice.setEnabled(false);
        choice.onKey(8);
        choice.onKey(6);
        choice.onKey(6);
        // While disabled, the two downs move from none to "a" then "b" without queueing a change
        // event.
        assertEquals("-22", events(choice));
        choice.onKey(8);
        assertEquals("b", choice.getSelected());
        // The single change event is queued on close, ahead of the close event.
        assertEquals("-21-23", events(choice));
    }
}
