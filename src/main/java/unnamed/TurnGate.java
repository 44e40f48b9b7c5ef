package unnamed;

public final class TurnGate implements ElementVisitor {
	private final long turnId;
	public final boolean ready;
	public final boolean skipped;
	public final TableRef payload;

	public TurnGate(byte[] data) throws ParseException {
		ByteReader reader = new ByteReader(data);
		try {
			this.turnId = reader.readVarLong();
			this.ready = reader.readBoolean();
			this.skipped = reader.readBoolean();
			this.payload = this.skipped ? null : new TableRef(reader);
		} catch (Throwable ex) {
			throw new ParseException(ex.getMessage());
		}
	}

	public final void visit(AppFlow flow) {
		PokerTable layout;
		if ((layout = flow.game.scheduler.currentRoom) != null && layout.config.owner.isPrimary() && layout.config.owner.offset == this.turnId && flow.screen instanceof GameScreen2) {
			((GameScreen2) flow.screen).onEvent(this);
		}
	}
}
