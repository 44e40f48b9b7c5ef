/*
 * Parses a table message from raw bytes: a table id, then a player record, then, only for
 * tournament tables, a variable-length counter stored into that record.
 */
package unnamed;

// reads a table id followed by a stored record from raw bytes
public final class PlayerRecordMessage extends TableMessage {
	private final TableId tableId;
	private final PlayerRecord record;

	public PlayerRecordMessage(byte[] bytes) throws ParseException {
		ByteReader reader = new ByteReader(bytes);
		try {
			tableId = reader.readTable();
			record = new PlayerRecord(reader, false, false);
			if (tableId.isTournament()) {
				record.counter = reader.readVarLong();
			}
		} catch (Throwable e) {
			// Every Throwable thrown while reading is rethrown as a ParseException that keeps only
			// its message.
			throw new ParseException(e.getMessage());
		}
	}

	protected final TableId getTableId() {
		return tableId;
	}

	public final PlayerRecord getPlayerRecord() {
		return record;
	}
}
