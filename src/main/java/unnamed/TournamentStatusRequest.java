/*
 * When its result arrives, sends a packet started with byte 75 that carries the tournament id as a
 * var long.
 */
package unnamed;

public final class TournamentStatusRequest implements ResultListener {

	private final long id;

	public TournamentStatusRequest(long id) {
		this.id = id;
	}

	public final void onResult(ServerConnection connection) {
		PacketWriter writer = new PacketWriter((byte) 75);

		writer.writeVarLong(id);

		connection.enqueue(writer.toByteArray());
	}
}
