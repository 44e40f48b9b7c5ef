package unnamed;

/**
 * Reads a name, start and end, in that order; the longs are cast to int.
 */
public final class NamedRange {
	public final String name;
	public final int start;
	public final int end;

	public NamedRange(ByteReader reader) {
		this.name = reader.readString();
		this.start = (int) reader.readVarLong();
		this.end = (int) reader.readVarLong();
	}
}
