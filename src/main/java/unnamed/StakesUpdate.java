/*
 * Parses new stakes for a table and queues the message on the current tournament room when its id
 * matches; otherwise it is ignored.
 */
package unnamed;

public final class StakesUpdate implements ElementVisitor
{
	private final TableId tableId;
	private final TableStakes result;

	public StakesUpdate(final byte[] data) throws ParseException {
		final ByteReader reader = new ByteReader(data);
		try {
			this.tableId = reader.readTable();
			final long smallBlind = reader.readVarLong();
			final long bigBlind = reader.readVarLong();
			final long ante = reader.readVarLong();
			final byte variant = (byte) reader.readVarLong();
			// The wire order is small blind, big blind, ante, then variant, and the stakes are
			// built with type 0.
			this.result = new TableStakes((byte) 0, variant, smallBlind, bigBlind, ante);
		} catch (Throwable e) {
			throw new ParseException(e.toString());
		}
	}

	@Override
	public final void visit(final AppFlow flow) {
		final PokerTable currentTable;
		if ((currentTable = flow.game.tournament.currentRoom) != null
				&& currentTable.config.owner.equals(this.tableId)) {
			currentTable.enqueue(this);
		}
	}

	public final TableStakes getStakes() {
		return this.result;
	}
}
