package unnamed;

public final class PayloadPacket2 extends RecordHook {

    private TableId key;
    private byte type;

    public PayloadPacket2(byte[] buffer) throws ParseException {
        ByteReader reader = new ByteReader(buffer);
        try {
            key = reader.readTable();
            type = (byte)(int)reader.readVarLong();
        } catch (Throwable t) {
            throw new ParseException(t.getMessage());
        }
    }

    public final byte getType() {
        return type;
    }

    protected final TableId getRecord() {
        return key;
    }
}
