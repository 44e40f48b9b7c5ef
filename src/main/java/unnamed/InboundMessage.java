package unnamed;

public final class InboundMessage extends RecordHook {
    public byte type;
    private TableId tableId;
    public byte subtype;
    public short value;

    public InboundMessage(byte opcode, byte[] data) throws ParseException {
        this.type = opcode;
        ByteReader reader = new ByteReader(data);

        try {
            this.tableId = reader.readTable();
            if (opcode == 19) {
                return;
            }

            this.subtype = (byte) reader.readVarLong();
            switch (opcode) {
                case 6:
                    reader.readVarLong();
                    break;
                case 25:
                    this.value = (short) reader.readVarLong();
            }

        } catch (Throwable failure) {
            throw new ParseException(failure.getMessage());
        }
    }

    protected final TableId getTableId() {
        return this.tableId;
    }
}
