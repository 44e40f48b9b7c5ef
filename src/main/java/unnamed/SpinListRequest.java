/*
 * Encodes a list request as packet type 101 whose only field is the mode, written as a varlong.
 */
package unnamed;

public final class SpinListRequest implements ResultListener {
    private final byte mode;

    public SpinListRequest(byte mode) { this.mode = mode; }

    public final void onResult(ServerConnection connection) { connection.enqueue(new PacketWriter((byte) 101).writeVarLong(mode).toByteArray()); }
}
