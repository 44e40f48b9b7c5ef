package unnamed;

public final class BugReportSender implements ResultListener {
	private final GameContext engine;

	public BugReportSender(GameContext engine) {
		this.engine = engine;
	}

	public final void onResult(ServerConnection connection) {
		byte[] bytes;
		if ((bytes = engine.loadBytes("BUGREPORT")) != null) {
			PacketWriter writer;
			(writer = new PacketWriter((byte) 47)).writeString(new String(bytes));
			connection.enqueue(writer.toByteArray());
			engine.removeRecord("BUGREPORT");
		}
	}
}
