/*
 * Acknowledges a turn at a table with a packet started with byte 14 and the table key. It carries
 * the turn id as a var long.
 */
package unnamed;

public final class TurnAckCommand implements ResultListener {

    private final TableId key;
    private final byte turnId;

    public TurnAckCommand(TableId key, byte turnId) {
        this.key = key;
        this.turnId = turnId;
    }

    public final void onResult(ServerConnection connection) {
        connection.enqueue(new PacketWriter((byte) 14, key).writeVarLong(turnId).toByteArray());
    }
}
