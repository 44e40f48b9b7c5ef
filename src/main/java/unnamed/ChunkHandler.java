package unnamed;

public final class ChunkHandler implements ElementVisitor {

	private final boolean fromServer;
	private final TableId table;
	private final Entry entry;

	public ChunkHandler(boolean fromServer, byte[] data) throws ParseException {
		this.fromServer = fromServer;
		ByteReader reader = new ByteReader(data);
		try {
			table = reader.readTable();
			if (reader.readBoolean()) {
				entry = fromServer ? new TimedPacket(reader, true) : new SimpleEntry(reader);
			} else {
				entry = new OptionalText(fromServer, reader);
			}
		} catch (Throwable th) {
			throw new ParseException(th.getMessage());
		}
	}

	public final boolean isFromServer() {
		return fromServer;
	}

	public final Entry getEntry() {
		return entry;
	}

	public final void visit(AppFlow flow) {
		PokerTable table = fromServer ? flow.game.scheduler.currentRoom : flow.game.cache.currentRoomState;
		if (table != null && table.config.owner.equals(this.table)) {
			table.enqueue(this);
		}
	}

}
