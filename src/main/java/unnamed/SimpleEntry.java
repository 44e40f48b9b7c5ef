package unnamed;

public class SimpleEntry implements Entry {
	private final byte seat;
	private final long amount;

	SimpleEntry(ByteReader reader) {
		this.seat = (byte) reader.readVarLong();
		this.amount = reader.readVarLong();
	}

	public boolean isFailed() {
		return false;
	}

	public final byte getKind() {
		return seat;
	}

	public final long getValue() {
		return amount;
	}

}
