/*
 * Message whose title is either given directly or read as the next string from a ByteReader.
 */
package unnamed;

/**
 * Message carrying a title string.
 */
public final class TitledEntry extends Message {
    public final String title;

    TitledEntry(final long id, final boolean enabled, final ByteReader reader) {
        this(id, enabled, reader.readString());
    }

    public TitledEntry(final long id, final boolean enabled, final String title) {
        super(id, enabled);
        this.title = title;
    }
}
