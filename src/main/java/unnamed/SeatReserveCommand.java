/*
 * A queued command that, when run against a connection, enqueues packet 105 for the target table
 * with the seat and the reserve flag.
 */
package unnamed;

public final class SeatReserveCommand implements ResultListener {
    private final TableId target;
    private final byte seat;
    private final boolean reserve;

    public SeatReserveCommand(TableId target, byte seat, boolean reserve) {
        this.target = target;
        this.seat = seat;
        this.reserve = reserve;
    }

    public final void onResult(ServerConnection connection) {
        // The byte seat widens to long without changing its value before it is written as a
        // variable-length integer.
        connection.enqueue((new PacketWriter((byte) 105, this.target)).writeVarLong(this.seat).writeBool(this.reserve).toByteArray());
    }
}
