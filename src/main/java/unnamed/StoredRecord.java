package unnamed;

public final class StoredRecord {

    public final byte kind;

    /**
     * 1 or 2
     */
    public final byte mode;

    public final long amount;

    public final long extra;

    /**
     * -1 when not read from data
     */
    public final byte flag;

    public final String name;

    public long counter = 0;


    public final byte[] payload;

    private StoredRecord(String name, long amount, byte kind, boolean mode) {
        this.name = name;
        this.amount = amount;
        this.kind = 0;
        this.extra = 0;
        this.flag = -1;
        this.payload = null;
        this.mode = (mode) ? (byte)1 : (byte)2;
    }


    public final byte getKind() {
        return this.kind;
    }


    public final long getAmount() {
        return this.amount;
    }

        StoredRecord(ByteReader in, boolean allData, boolean hints) {
            if (allData) {
                kind = ((byte) in.readVarLong());
                name = in.readString();
                amount = in.readVarLong();
                mode = ((byte) in.readVarLong());
                payload = in.readVarBytes();
                extra = in.readVarLong();
                flag = ((byte) in.readVarLong());
            } else {
                name = in.readString();
                kind = ((byte) in.readVarLong());
                amount = in.readVarLong();
                flag = ((byte) in.readVarLong());
                mode = 2;
                payload = null;
                extra = 0;
            }
            // remaining fields are read but not kept
            in.readVarLong();
            if (allData || !hints) {
                in.readVarLong();
                if (in.readBoolean()) {
                    in.readString();
                }
            }
        }

    StoredRecord(String name, long amount, boolean allData) {
        this(name, amount, (byte)-1, allData);
    }
}
