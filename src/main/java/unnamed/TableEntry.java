package unnamed;

public final class TableEntry extends RecordHook
{
	private final TableId tableType;
	private final byte mode;
	private final boolean visible;
	public final boolean noName;
	public final String name;
	public final boolean active;

	public TableEntry(final byte[] array) throws ParseException {
		final ByteReader reader = new ByteReader(array);
		try {
			if ((this.tableType = reader.readTable()).isPrimary() || this.tableType.isSecondary()) {
				throw new RuntimeException("Unexpected table type");
			}
			this.mode = (byte) reader.readVarLong();
			this.visible = reader.readBoolean();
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
	protected final TableId getRecord() {
		return this.tableType;
	}

	public final byte getMode() {
		return this.mode;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final boolean hasNoName() {
		return this.noName;
	}
}
