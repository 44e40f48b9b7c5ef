package unnamed;

public final class InboundMessage extends RecordHook {
    public byte type;
    private TableId body;
    public byte subtype;
    public short value;

    public InboundMessage(byte type, byte[] data) throws ParseException {
        this.type = type;
        ByteReader reader = new ByteReader(data);

        try {
            this.body = reader.readTable();
            if (type == 19) {
                return;
            }

            this.subtype = (byte) ((int) reader.readVarLong());
            switch (type) {
                case 6:
                    reader.readVarLong();
                    break;
                case 25:
                    this.value = (short) ((int) reader.readVarLong());
            }

        } catch (Throwable failure) {
            throw new ParseException(failure.getMessage());
        }
    }

    protected final TableId getRecord() {
        return this.body;
    }
}
