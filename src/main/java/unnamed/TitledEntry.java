package unnamed;

/**
 * Message carrying a title string.
 */
public final class TitledEntry extends Message {
    public final String title;

    TitledEntry(final long timestamp, final boolean flag, final ByteReader r) {
        this(timestamp, flag, r.readString());
    }

    public TitledEntry(final long timestamp, final boolean flag, final String title) {
        super(timestamp, flag);
        this.title = title;
    }
}
