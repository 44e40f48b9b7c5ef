package unnamed;

/**
 * Decodes a tournament id, two booleans and, unless skipped, a TextNotice. The payload is null
 * when skipped.
 */
public final class TurnGate implements ElementVisitor {
	private final long tournamentId;
	public final boolean ready;
	public final boolean skipped;
	public final TextNotice payload;

	public TurnGate(byte[] data) throws ParseException {
		ByteReader reader = new ByteReader(data);
		try {
			this.tournamentId = reader.readVarLong();
			this.ready = reader.readBoolean();
			this.skipped = reader.readBoolean();
			this.payload = this.skipped ? null : new TextNotice(reader);
		} catch (Throwable ex) {
			throw new ParseException(ex.getMessage());
		}
	}

	public final void visit(AppFlow flow) {
		PokerTable table;
		// Forwards only when the current tournament room belongs to this tournament and a
		// PokerTableScreen is showing; otherwise the event is dropped.
		if ((table = flow.game.tournament.currentRoom) != null && table.config.owner.isTournament() && table.config.owner.tournamentId == this.tournamentId && flow.screen instanceof PokerTableScreen) {
			((PokerTableScreen) flow.screen).onEvent(this);
		}
	}
}
