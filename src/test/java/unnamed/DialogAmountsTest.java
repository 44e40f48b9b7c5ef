package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How the buy-in and raise dialogs read amounts (decimal entry on a table with blinds under 1: '*' types the point,
 * cents from one or two places) and keep them in bounds: the buy-in proposes the most the balance allows, refuses 0
 * itself and shows the server's refusal of too much; the raise dialog's slider follows the typed amount within its
 * minimum and maximum, '#' and '*' jump to them, the arrows step by half a big blind. */
public class DialogAmountsTest {


    private static void waitForState(final ClientRun run, final int state) throws InterruptedException {
        run.waitFor("table screen state " + state, 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.tableState() == state;
            }
        });
    }

    private static void enter(ClientRun run, int field, int clearKey, String keys) throws Exception {
        while (run.shown(field).length() > 0) {
            run.press(clearKey);
        }
        run.type(keys);
    }

    private static long slider(ClientRun run) {
        return ((Spinner) run.flow().widgets.findById(173)).getSlider().getValue();
    }

    /** The slider once the typed amount has been read (the engine reads it on its next turn). */
    private static void assertSlider(final ClientRun run, final long value) throws InterruptedException {
        run.waitFor("the slider at " + value, 2000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return slider(run) == value;
            }
        });
    }

    @Test
    public void readsTypedAmountsAndKeepsThemInBounds() throws Exception {
        final ClientRun run = ClientRun.startAndLogIn(new String[] {"pace 300"});
        run.openTable();

        // buy-in: 0 is refused at once, 12 by the server (its limits are 2 to 10), 7.05 buys in 705 cents
        run.press('1');
        waitForState(run, 1);
        assertEquals("10", run.shown(156));
        enter(run, 156, ClientRun.RIGHT_SOFT, "0");
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        assertEquals(1, run.tableState());
        assertEquals(156, run.flow().screen instanceof GameScreen ? ((GameScreen) run.flow().screen).activeWidget.widgetId : 0);
        enter(run, 156, ClientRun.RIGHT_SOFT, "12");
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        waitForState(run, 4);
        assertEquals("Buy in between 2.00 and 10.00", run.message());
        run.press(ClientRun.FIRE); // back to the dialog
        waitForState(run, 1);
        enter(run, 156, ClientRun.RIGHT_SOFT, "7*05");
        assertEquals("7.05", run.shown(156));
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitFor("the seat", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.table().mySeat == 1;
            }
        });
        assertEquals(2, run.count("5"));
        assertEquals(705L, run.table().getMyPlayer().balance + run.table().bets[1]);

        // raise, as the big blind: between 0.20 and all 7.05
        run.waitFor("the own turn", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.table().pendingAction != null && flow.widgets.findById(598).visible;
            }
        });
        run.press('3');
        waitForState(run, 9);
        assertEquals("0.20", run.shown(166));
        assertEquals("7.05", run.shown(167));
        assertSlider(run, 20L);
        run.type("1*5");
        assertEquals("1.5", run.shown(172));
        assertSlider(run, 150L);
        run.type("5");
        assertSlider(run, 155L);
        run.press(ClientRun.LEFT_SOFT); // clear the last digit
        assertSlider(run, 150L);
        enter(run, 172, ClientRun.LEFT_SOFT, "");
        assertSlider(run, 100L); // "1" was read last; nothing to read in the empty field
        run.type("99");
        assertSlider(run, 705L); // at most the maximum
        enter(run, 172, ClientRun.LEFT_SOFT, "0");
        assertSlider(run, 20L); // at least the minimum
        run.press('#');
        assertSlider(run, 705L);
        run.press('*');
        assertSlider(run, 20L);
        run.press(ClientRun.RIGHT); // one step of half a big blind, shown in the field
        assertSlider(run, 25L);
        assertEquals("0.25", run.shown(172));
        run.press(ClientRun.FIRE);
        run.waitFor("the raise to 0.25", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.table().getMyPlayer().balance == 705L - 25L;
            }
        });
        assertEquals("[][]", run.server.bugReports + "" + run.flow().logLines); // no error on the way
    }
}
