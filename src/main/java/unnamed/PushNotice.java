package unnamed;

/**
 * Push notice read from a {@link ByteReader}: a timestamp, a text with its tags
 * stripped, an action code and, for a non-negative action, its argument.
 */
public final class PushNotice {
    public final long timestamp;
    public final String text;
    public final byte action;
    public final long argument;

    PushNotice(ByteReader r) {
        this.timestamp = r.readVarLong();
        this.text = StyledTextParser.stripTags(r.readString());
        this.action = (byte) r.readVarLong();
        this.argument = (action >= 0) ? r.readVarLong() : 0;
    }
}
