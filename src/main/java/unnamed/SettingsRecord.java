package unnamed;

public final class SettingsRecord extends RecordHook {
	private TableId key;
	private byte level;
	private boolean enabled;

	public SettingsRecord(byte[] bytes) throws ParseException {
		ByteReader reader = new ByteReader(bytes);

		try {
			this.key = reader.readTable();
			this.level = (byte) (int) reader.readVarLong();
			this.enabled = reader.readBoolean();
		} catch (Throwable t) {
			throw new ParseException(t.getMessage());
		}
	}

	protected final TableId getRecord() {
		return this.key;
	}

	public final byte getLevel() {
		return this.level;
	}

	public final boolean getEnabled() {
		return this.enabled;
	}
}
