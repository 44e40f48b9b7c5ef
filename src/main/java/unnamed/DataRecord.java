package unnamed;

/**
 * Push notice read from a {@link ByteReader}: a timestamp, a text with its tags
 * stripped, an action code and, for a non-negative action, its argument.
 */
public final class DataRecord {
    public final long timestamp;
    public final String name;
    public final byte flags;
    public final long sizeLimit;

    DataRecord(ByteReader r) {
        this.timestamp = r.readVarLong();
        this.name = StyledTextParser.stripTags(r.readString());
        this.flags = (byte) r.readVarLong();
        this.sizeLimit = (flags >= 0) ? r.readVarLong() : 0;
    }
}
