/*
 * Reads one labelled entry from a byte stream in a fixed order: a varint count, the label, a
 * skipped string, the description, then a skipped varint.
 */
package unnamed;

public final class LabeledValue implements Source {
    public final String label;
    public final String description;
    public final int count;

    private LabeledValue(ByteReader reader, byte marker) {
        this.count = (int)reader.readVarLong();
        this.label = reader.readString();
        reader.readString();
        this.description = reader.readString();

        // The trailing value is read only to consume it, so the reader ends past this entry.
        reader.readVarLong();
    }

    LabeledValue(ByteReader reader) {
        this(reader, (byte)0);
    }
}
