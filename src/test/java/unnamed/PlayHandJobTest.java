package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/** Playing a hand heads-up against the house player: a pre-action picked while the small blind acts is played when
 * the turn comes; the three action buttons carry the turn's labels; key 0 turns the time bank on; the raise dialog shows
 * pot, minimum and maximum and takes a typed amount; at the showdown the own cards are shown; the pot goes to the winner. */
public class PlayHandJobTest {


    /** The pre-action options the battle panel offers, as it labels them. */
    private static String[] options(AppFlow flow) throws Exception {
        BattlePanel panel = (BattlePanel) flow.widgets.findById(595);
        Field count = BattlePanel.class.getDeclaredField("count");
        Field labels = BattlePanel.class.getDeclaredField("infoLabels");
        count.setAccessible(true);
        labels.setAccessible(true);
        String[] titles = new String[panel.visible ? count.getInt(panel) : 0];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextLabel[]) labels.get(panel))[i].getText();
        }
        return titles;
    }

    private static void waitForTurn(final ClientRun run, final int street) throws InterruptedException {
        run.waitFor("the own turn, street " + street, 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                RecordEntry turn = run.table().pendingAction;
                return run.table().hand.getType() == street && turn != null && !turn.resolved && flow.widgets.findById(596).visible;
            }
        });
    }

    @Test
    public void playsAHandWithAPreActionARaiseAndTheShowdown() throws Exception {
        final ClientRun run = ClientRun.startSeated(new String[] {"pace 500"}, "10");

        // big blind: while the house player (small blind, dealer) acts, "check" is picked in advance
        final int[] check = {-1};
        run.waitFor("the pre-actions", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                try {
                    String[] titles = options(flow);
                    for (int i = 0; i < titles.length; i++) {
                        check[0] = "CHECK".equals(titles[i]) ? i : check[0];
                    }
                    return check[0] >= 0;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        run.press('1' + check[0]);
        run.waitFor("the flop", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.table().hand.getType() == 2;
            }
        });
        assertEquals(1, run.count("15")); // the check was sent when the turn came, without an action key
        assertEquals(20L, run.table().hand.getPot());

        // first to act on the flop: fold / check / bet; the bet dialog with pot, minimum and maximum
        waitForTurn(run, 2);
        assertEquals("FOLD/", run.shown(596));
        assertEquals("CHECK/", run.shown(597));
        assertEquals("BET/", run.shown(598));
        assertEquals("TIME BANK: OFF", run.shown(587));
        run.press('0'); // the time bank for this turn, on (-97)
        run.waitForReceived("-97", 5000);
        assertEquals("TIME BANK: 20S", run.shown(587));
        run.press('3');
        run.waitFor("the bet dialog", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.tableState() == 9;
            }
        });
        assertEquals("0.20", run.shown(165));
        assertEquals("0.10", run.shown(166));
        assertEquals("9.90", run.shown(167));
        run.press('1'); // typed over the proposed minimum
        assertEquals("1", run.shown(172));
        run.press(ClientRun.DOWN); // the slider, set to the amount
        assertEquals(100L, ((Spinner) run.flow().widgets.findById(173)).getSlider().getValue());
        run.press(ClientRun.FIRE);
        run.waitFor("the call and the turn card", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.table().hand.getType() == 3;
            }
        });
        assertEquals(220L, run.table().hand.getPot());
        assertEquals(890L, run.table().getMyPlayer().balance);

        // check the turn and the river; at the showdown, show the cards
        waitForTurn(run, 3);
        run.press('2');
        waitForTurn(run, 4);
        run.press('2');
        waitForTurn(run, 5);
        assertEquals("MUCK/CARDS", run.shown(596));
        assertEquals("SHOW/CARDS", run.shown(597));
        run.press('2');
        long[] chips = run.waitForAward(10000);
        assertEquals(2000L, chips[0]);
        assertEquals(0L, chips[1]);
        assertEquals("[][]", run.server.bugReports + "" + run.flow().logLines); // no error on the way
    }
}
