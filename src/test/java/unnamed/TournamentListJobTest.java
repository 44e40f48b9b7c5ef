package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;

/** J18: the tournament list - tabs and rows, the 10 s refresh, the level lock, the filter kept in FILTR, a row's lobby. */
public class TournamentListJobTest {


    private static Object field(Object owner, String name) throws Exception {
        Field field = TournamentListScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void guestBrowsesFiltersAndOpensATournament() throws Exception {
        final ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        run.waitFor("the lobby catalogue", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.game.cache.list != null;
            }
        });
        // real money first: the sit & go, scheduled, spin and race tabs, all open
        run.press(ClientRun.RIGHT);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.FIRE);
        run.waitFor("the real-money lists", 10000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                TournamentListScreen s = (TournamentListScreen) flow.screen;
                return s.getState() == 0 && s.sngGames != null && s.mpsGames != null && s.spinGames != null;
            }
        });
        TournamentListScreen screen = (TournamentListScreen) run.flow().screen;
        assertEquals("$1 Sit & Go 6", screen.sngGames[0].name);
        assertEquals(6, screen.sngGames[0].seats);
        assertEquals("$2 Weekly Race", screen.mpsGames[0].name);
        assertEquals(4, ((TabBar) field(screen, "tabs")).count);

        // play money, left on the race tab (which play money lacks): the scheduled and spin tabs, the first selected;
        // a guest (level 1) sees the spin tab locked
        run.press(ClientRun.LEFT);
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("mainmenu", 10000);
        run.press(ClientRun.UP);
        run.press(ClientRun.UP);
        run.press(ClientRun.LEFT);
        run.press(ClientRun.DOWN);
        run.press(ClientRun.DOWN);
        final int spinLists = run.count("101");
        run.press(ClientRun.FIRE);
        ClientRun.Check playMoneyList = new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return flow.screen instanceof TournamentListScreen && ((TournamentListScreen) flow.screen).getState() == 0
                        && ((TournamentListScreen) flow.screen).mttGames != null;
            }
        };
        run.waitFor("the play-money list", 10000, playMoneyList);
        screen = (TournamentListScreen) run.flow().screen;
        assertEquals("Daily Freeroll", screen.mttGames[0].name);
        assertEquals("20:00", screen.mttGames[0].startLabel);
        assertEquals(2, ((TabBar) field(screen, "tabs")).count);
        assertEquals("SPIN FROM LEVEL 2", ((PagedTextView) field(screen, "spinMessage")).getText());
        assertEquals(spinLists, run.count("101"));
        assertEquals(0, ((TabBar) field(screen, "tabs")).selected);

        // left on the spin tab, the list opens on it again
        run.press(ClientRun.RIGHT);
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("mainmenu", 10000);
        run.press(ClientRun.FIRE);
        run.waitFor("the play-money list again", 10000, playMoneyList);
        screen = (TournamentListScreen) run.flow().screen;
        assertEquals(1, ((TabBar) field(screen, "tabs")).selected);
        run.press(ClientRun.LEFT);

        // the shown tab is asked again every 10 s
        final int lists = run.count("37");
        run.waitFor("the list asked again", 13000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                return run.count("37") > lists;
            }
        });

        // the filter panel: the first toggle (freeroll) off; closing the panel stores the filter and asks again
        run.press(ClientRun.LEFT_SOFT);
        run.press(ClientRun.FIRE);
        run.press(ClientRun.LEFT_SOFT);
        run.waitFor("the list without freerolls", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                TournamentListScreen s = (TournamentListScreen) flow.screen;
                return s.getState() == 0 && s.mttGames != null && s.mttGames.length == 0;
            }
        });
        assertFalse(run.flow().game.userSettings.filter.getFlagOne());
        assertArrayEquals(new byte[] {30}, run.flow().app.loadBytes("FILTR"));

        // freerolls back on; a row opens its lobby, which asks for the tournament's page
        run.press(ClientRun.LEFT_SOFT);
        run.press(ClientRun.FIRE);
        run.press(ClientRun.LEFT_SOFT);
        run.waitFor("the freerolls", 5000, new ClientRun.Check() {
            public boolean holds(AppFlow flow) {
                TournamentListScreen s = (TournamentListScreen) flow.screen;
                return s.getState() == 0 && s.mttGames != null && s.mttGames.length == 2;
            }
        });
        assertArrayEquals(new byte[] {31}, run.flow().app.loadBytes("FILTR"));
        run.press(ClientRun.FIRE);
        run.waitForState("tournament", 5000);
        run.waitForReceived("74", 5000);
        assertEquals(501L, run.flow().game.tournament.tournamentId);
    }
}
