package unnamed;

public final class IdPacketSender implements ResultListener {

	private final long timestamp;

	public IdPacketSender(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void onResult(ServerConnection connection) {
		PacketWriter writer = new PacketWriter((byte) 75);

		writer.writeVarLong(timestamp);

		connection.enqueue(writer.toByteArray());
	}
}
