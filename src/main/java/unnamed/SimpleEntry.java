/*
 * An Entry read from a ByteReader as two var-longs: a seat narrowed to a byte, then an amount.
 * isFailed returns false here and is left overridable.
 */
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

	public final byte getSeat() {
		return seat;
	}

	public final long getAmount() {
		return amount;
	}

}
