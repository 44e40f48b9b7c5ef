/*
 * Reads one pool entry from a ByteReader, field by field in a fixed wire order, and rejects any
 * entry whose table key is not a fast-fold table. The stake range is built from two byte-sized
 * values and two longs. Some values are read only to be discarded, which keeps the reader aligned
 * for the next entry in a list.
 */
package unnamed;

// Description of a secondary (type 2) table
public final class PoolInfo {

    public final TableId key;
    public final String name;
    public final TableStakes range;
    private final byte mode;
    public final byte order;
    public final long limit;
    public final int pageSize;
    public final int fanout;
    public final int rowCount;

    private PoolInfo(ByteReader in, byte unused) {
        key = in.readTable();
        // Throwing here fails the whole list parse, because PoolListMessage rethrows any failure
        // as a ParseException.
        if (!key.isFastFold())
            throw new RuntimeException("Unexpected table type");
        name = in.readString();
        range = new TableStakes((byte) in.readVarLong(),
                        (byte) in.readVarLong(), in.readVarLong(), in.readVarLong());
        // Read and discarded, but the read must stay so that the fields after it line up.
        in.readVarLong();
        mode = (byte) in.readVarLong();
        order = (byte) in.readVarLong();
        limit = in.readVarLong();
        pageSize = (int) in.readVarLong();
        fanout = (int) in.readVarLong();
        rowCount = (int) in.readVarLong();
        // The trailing boolean is consumed only to leave the reader at the start of the next
        // entry.
        in.readBoolean();
    }

    /**
     * Mode 1 gives SHORT, mode 3 gives DEEP, and any other value gives an empty string.
     */
    public final String getModeName() {
        switch (mode) {
            case 1:
                return "SHORT";
            case 3:
                return "DEEP";
            default:
                return "";
        }
    }

    PoolInfo(ByteReader in) {
        this(in, (byte) 0);
    }
}
