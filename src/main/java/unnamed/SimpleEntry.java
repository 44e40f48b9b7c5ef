package unnamed;

public class SimpleEntry implements Entry {
	private final byte kind;
	private final long value;

	SimpleEntry(ByteReader reader) {
		this.kind = (byte) reader.readVarLong();
		this.value = reader.readVarLong();
	}

	public boolean isFailed() {
		return false;
	}

	public final byte getKind() {
		return kind;
	}

	public final long getValue() {
		return value;
	}

}
