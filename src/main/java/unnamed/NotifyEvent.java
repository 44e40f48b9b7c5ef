/*
 * Parses a notification made of a TableId key, a flag, and then either a varint number (flag true)
 * or a string. Any failure while reading becomes a ParseException carrying the original message.
 * visit queues the event on the current poker table only when that table exists, has fastFold set
 * and is owned by the same key.
 */
package unnamed;

public final class NotifyEvent implements ElementVisitor {
	private TableId key;
	public boolean hasValue;
	private long numericValue;
	public String textValue;

	public NotifyEvent(byte[] bytes) throws ParseException {
		ByteReader reader = new ByteReader(bytes);
		try {
			key = reader.readTable();
			hasValue = reader.readBoolean();
			if (hasValue) {
				numericValue = reader.readVarLong();
			} else {
				textValue = reader.readString();
			}
		} catch (Throwable t) {
			throw new ParseException(t.getMessage());
		}
	}

	public final boolean getHasValue() {
		return hasValue;
	}

	public final long getNumericValue() {
		return this.numericValue;
	}

	public final void visit(AppFlow app) {
		PokerTable table = app.game.cache.currentRoomState;
		if (table != null && table.fastFold && table.config.owner.equals(this.key)) {
			table.enqueue(this);
		}

	}
}
