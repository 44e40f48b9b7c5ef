/*
 * Parses a table id and then a boolean flag from raw bytes; any read error becomes a
 * ParseException with its message.
 */
package unnamed;

public final class QueryResult extends TableMessage {
	private TableId key;
	private boolean flag;

	public QueryResult(byte[] data) throws ParseException {
		ByteReader reader = new ByteReader(data);
		try {
			this.key = reader.readTable();
			flag = reader.readBoolean();
		} catch (Throwable e) {
			throw new ParseException(e.getMessage());
		}
	}

	public final boolean getFlag() {
		return flag;
	}

	protected final TableId getTableId() {
		return key;
	}
}
