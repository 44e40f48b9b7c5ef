/*
 * Reads a string label from a ByteReader, then reads and discards one variable-length long.
 */
package unnamed;

public final class LabelRecord {
    public final String label;

    private LabelRecord(final ByteReader reader, final byte unused) {
        this.label = reader.readString();
        reader.readVarLong();
    }

    LabelRecord(final ByteReader reader) {
        this(reader, (byte)0);
    }
}
