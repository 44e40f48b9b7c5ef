package unnamed;

public final class PayloadPacket2 extends RecordHook {

    private TableId key;
    private byte card;

    public PayloadPacket2(byte[] buffer) throws ParseException {
        ByteReader reader = new ByteReader(buffer);
        try {
            key = reader.readTable();
            card = (byte)reader.readVarLong();
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final byte getType() {
        return card;
    }

    protected final TableId getTableId() {
        return key;
    }
}
