package unnamed;

public final class TimestampReply extends StringListData {
    public final long timestamp;

    public TimestampReply(int columnCount, ByteReader reader) {
        super(columnCount, reader);
        timestamp = reader.readVarLong();
    }
}
