package unnamed;

// reads a table id followed by a stored record from raw bytes
public final class SerializedPayload extends TableMessage {
	private final TableId tableId;
	private final StoredRecord record;

	public SerializedPayload(byte[] bytes) throws ParseException {
		ByteReader reader = new ByteReader(bytes);
		try {
			tableId = reader.readTable();
			record = new StoredRecord(reader, false, false);
			if (tableId.isPrimary()) {
				record.counter = reader.readVarLong();
			}
		} catch (Throwable e) {
			throw new ParseException(e.getMessage());
		}
	}

	protected final TableId getTableId() {
		return tableId;
	}

	public final StoredRecord getStoredRecord() {
		return record;
	}
}
