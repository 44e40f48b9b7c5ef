package unnamed;

public final class TableHeader extends RecordHook {
	
	private final TableId table;
	private final byte type;
	private final boolean flagged;

	public TableHeader(byte[] data) throws ParseException {
		ByteReader reader = new ByteReader(data);
		try {
			table = reader.readTable();
			if (table.isPrimary() || table.isSecondary()) {
				throw new RuntimeException("Unexpected table type");
			}
			type = (byte) reader.readVarLong();
			flagged = reader.readBoolean();
		} catch (Throwable th) {
			throw new ParseException(th.getMessage());
		}
	}

	protected final TableId getRecord() {
		return table;
	}

	public final byte getType() {
		return type;
	}

	public final boolean isFlagged() {
		return flagged;
	}
}
