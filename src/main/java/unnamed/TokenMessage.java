package unnamed;

/**
 * Sends a packet of type 81 carrying a tournament id.
 *
 */
public final class TokenMessage implements ResultListener {

    private final long tournamentId;


    public TokenMessage(long tournamentId) {
        this.tournamentId = tournamentId;
    }


    public final void onResult(ServerConnection connection) {
        PacketWriter out = new PacketWriter((byte) 81);
        out.writeVarLong (this.tournamentId);
        connection.enqueue(out.toByteArray());
    }
}
