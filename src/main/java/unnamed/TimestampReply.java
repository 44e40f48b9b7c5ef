package unnamed;

public final class TimestampReply extends StringListData {
    public final long timestamp;

    public TimestampReply(int status, ByteReader reader) {
        super(status, reader);
        timestamp = reader.readVarLong();
    }
}
