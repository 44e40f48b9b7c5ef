/*
 * Decodes a sit-out change for a table: the table id, the seat as a variable-length integer
 * narrowed to a byte, and whether that seat is now sitting out.
 */
package unnamed;

public final class SitOutUpdate extends TableMessage {
	private TableId key;
	private byte seat;
	private boolean sittingOut;

	public SitOutUpdate(byte[] bytes) throws ParseException {
		ByteReader reader = new ByteReader(bytes);

		try {
			this.key = reader.readTable();
			this.seat = (byte) reader.readVarLong();
			this.sittingOut = reader.readBoolean();
		} catch (Throwable e) {
			throw new ParseException(e.getMessage());
		}
	}

	protected final TableId getTableId() {
		return this.key;
	}

	public final byte getSeat() {
		return this.seat;
	}

	public final boolean isSittingOut() {
		return this.sittingOut;
	}
}
