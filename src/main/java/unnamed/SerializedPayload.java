package unnamed;

// reads a table id followed by a stored record from raw bytes
public final class SerializedPayload extends RecordHook {
	private final TableId type;
	private final StoredRecord record;

	public SerializedPayload(byte[] bytes) throws ParseException {
		ByteReader reader = new ByteReader(bytes);
		try {
			type = reader.readTable();
			record = new StoredRecord(reader, false, false);
			if (type.isPrimary()) {
				record.counter = reader.readVarLong();
			}
		} catch (Throwable e) {
			throw new ParseException(e.getMessage());
		}
	}

	protected final TableId getRecord() {
		return type;
	}

	public final StoredRecord getStoredRecord() {
		return record;
	}
}
