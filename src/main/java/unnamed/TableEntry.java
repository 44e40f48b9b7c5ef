package unnamed;

public final class TableEntry extends TableMessage
{
	private final TableId tableId;
	private final byte seat;
	private final boolean reserved;
	public final boolean noName;
	public final String name;
	public final boolean active;

	public TableEntry(final byte[] data) throws ParseException {
		final ByteReader reader = new ByteReader(data);
		try {
			if ((this.tableId = reader.readTable()).isPrimary() || this.tableId.isSecondary()) {
				throw new RuntimeException("Unexpected table type");
			}
			this.seat = (byte) reader.readVarLong();
			this.reserved = reader.readBoolean();
			if (this.noName = reader.readBoolean()) {
				this.name = null;
				this.active = false;
			} else {
				this.name = reader.readString();
				this.active = reader.readBoolean();
			}
		} catch (Throwable t) {
			throw new ParseException(t.getMessage());
		}
	}

	@Override
	protected final TableId getTableId() {
		return this.tableId;
	}

	public final byte getMode() {
		return this.seat;
	}

	public final boolean isVisible() {
		return this.reserved;
	}

	public final boolean hasNoName() {
		return this.noName;
	}
}
