/*
 * Sends a yes or no vote for a tournament: a packet started with byte 82, then the id as a var
 * long, then the vote as a boolean.
 */
package unnamed;

public final class TournamentVoteCommand implements ResultListener {
    private final long tournamentId;
    private final boolean votedYes;

    public TournamentVoteCommand(long tournamentId, boolean votedYes) {
        this.tournamentId = tournamentId;
        this.votedYes = votedYes;
    }

    public final void onResult(ServerConnection conn) {
        conn.enqueue((new PacketWriter((byte) 82)).writeVarLong(tournamentId).writeBool(votedYes).toByteArray());
    }
}
