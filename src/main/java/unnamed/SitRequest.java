/*
 * A queued request to take a seat. When run against a connection, it enqueues packet 5 with the
 * table id, the seat and the buy-in, the last two written as variable-length integers.
 */
package unnamed;

public final class SitRequest implements ResultListener {

    private final TableId key;
    private final byte seat;
    private final long buyIn;

    public SitRequest(TableId key, byte seat, long buyIn) {
        this.key = key;
        this.seat = seat;
        this.buyIn = buyIn;
    }

    public final void onResult(ServerConnection connection) {
        connection.enqueue(
                new PacketWriter((byte) 5, key).writeVarLong(seat).writeVarLong(
                        buyIn).toByteArray());
    }

}
