package unnamed;

/**
 * Sends a packet of type 81 carrying a single token value.
 *
 */
public final class TokenMessage implements ResultListener {

    private final long token;


    public TokenMessage(long token) {
        this.token = token;
    }


    public final void onResult(ServerConnection connection) {
        PacketWriter out = new PacketWriter((byte) 81);
        out.writeVarLong (this.token);
        connection.enqueue(out.toByteArray());
    }
}
