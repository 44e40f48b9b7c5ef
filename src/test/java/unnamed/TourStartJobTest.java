package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J21: the tournament-start notice (44) over the current screen - back returns, take seat joins the table. */
public class TourStartJobTest {

    @Test
    public void registeredPlayerIsToldTheTournamentStartsAndTakesASeat() throws Exception {
        final ClientRun run = ClientRun.startAtTournamentList();
        run.registerInFirstLobby();
        run.press(ClientRun.RIGHT_SOFT);
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("tournaments", 5000);

        // the notice shows over the list; back returns to it
        run.server.command("tourstart 502 Your sit & go starts");
        run.waitForState("tour-start", 5000);
        assertEquals("Your sit & go starts", run.message());
        run.press(ClientRun.RIGHT_SOFT);
        run.waitForState("tournaments", 5000);

        // the next notice: take seat asks for the tournament's page and opens its table
        run.server.command("tourstart 501 The Daily Freeroll starts");
        run.waitForState("tour-start", 5000);
        assertEquals("The Daily Freeroll starts", run.message());
        run.press(ClientRun.LEFT_SOFT);
        run.waitForState("game", 10000);
        assertEquals(501L, run.flow().game.tournament.currentRoom.config.owner.tournamentId);
    }
}
