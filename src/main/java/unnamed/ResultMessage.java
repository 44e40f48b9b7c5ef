package unnamed;

public final class ResultMessage implements ElementVisitor
{
	private final TableId tableType;
	private final RecordKey result;

	public ResultMessage(final byte[] array) throws ParseException {
		final ByteReader reader = new ByteReader(array);
		try {
			this.tableType = reader.readTable();
			final long long1 = reader.readVarLong();
			final long long2 = reader.readVarLong();
			final long long3 = reader.readVarLong();
			final byte b = (byte) reader.readVarLong();
			this.result = new RecordKey((byte) 0, b, long1, long2, long3);
		} catch (Throwable t) {
			throw new ParseException(t.toString());
		}
	}

	@Override
	public final void visit(final AppFlow flow) {
		final PokerTable currentTable;
		if ((currentTable = flow.game.scheduler.currentRoom) != null
				&& currentTable.config.owner.equals(this.tableType)) {
			currentTable.enqueue(this);
		}
	}

	public final RecordKey getResult() {
		return this.result;
	}
}
