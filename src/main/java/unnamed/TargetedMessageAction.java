package unnamed;

public final class TargetedMessageAction implements ElementVisitor {
	private final TableId target;
	private final String key;
	private final String value;

	public TargetedMessageAction(byte[] data) throws ParseException {
		ByteReader reader = new ByteReader(data);
		try {
			this.target = reader.readTable();
			this.key = reader.readString();
			this.value = reader.readString();
		} catch (Throwable ex) {
			throw new ParseException(ex.getMessage());
		}
	}

	public final void visit(AppFlow flow) {
		PokerTable layout;
		if ((layout = flow.game.cache.currentRoomState) != null && layout.config.owner.equals(this.target)) {
			flow.game.records.addMessage(this.key, this.value);
		} else if ((layout = flow.game.scheduler.currentRoom) != null && layout.config.owner.equals(this.target)) {
			flow.game.records.addMessage(this.key, this.value);
		}
	}
}
