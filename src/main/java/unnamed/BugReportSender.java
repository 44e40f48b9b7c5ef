/*
 * Sends any saved bug report once a connection exists: its text goes out as a type-47 packet, then
 * the record is deleted.
 */
package unnamed;

public final class BugReportSender implements ResultListener {
	private final GameContext app;

	public BugReportSender(GameContext app) {
		this.app = app;
	}

	public final void onResult(ServerConnection connection) {
		byte[] bytes;
		if ((bytes = app.loadBytes("BUGREPORT")) != null) {
			PacketWriter writer = new PacketWriter((byte) 47);
			writer.writeString(new String(bytes));
			connection.enqueue(writer.toByteArray());
			app.removeRecord("BUGREPORT");
		}
	}
}
