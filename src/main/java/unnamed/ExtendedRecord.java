package unnamed;

public final class ExtendedRecord extends RecordHook {
    private TableId tableId;
    public byte kind;
    public byte subKind;
    public long value;
    public byte[] data;
    public boolean enabled;

    public ExtendedRecord(byte[] data) throws ParseException {
        final ByteReader reader = new ByteReader(data);

        try {
            this.tableId = reader.readTable();
            this.kind = (byte)reader.readVarLong();
            this.subKind = (byte)reader.readVarLong();
            switch (this.subKind) {
                case 0: {
                    if (this.tableId.isSecondary()) {
                        this.enabled = reader.readBoolean();
                    }
                    break;
                }
                case 6:
                case 7: {
                    this.value = reader.readVarLong();
                    break;
                }

                case 8: {
                    this.data = reader.readVarBytes();
                }
            }
        }
        catch (Throwable t) {
            throw new ParseException(t.getMessage());
        }
    }

    protected final TableId getRecord() {
        return this.tableId;
    }
}
