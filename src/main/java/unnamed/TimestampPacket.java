/*
 * Once a result comes back, sends packet type 94 carrying the stored time as a varint on that
 * connection.
 */
package unnamed;

public final class TimestampPacket implements ResultListener {
    private final long time;

    public TimestampPacket(long time) {
        this.time = time;
    }

    public final void onResult(ServerConnection connection) {
        connection.enqueue((new PacketWriter((byte) 94)).writeVarLong(this.time).toByteArray());
    }
}
