/*
 * Parses one cash-table listing from a ByteReader: table id, stakes, kind, seat count, a stamp,
 * two counters and an optional player list sorted by label. Several fields are read and discarded
 * to stay aligned with the message.
 */
package unnamed;

public final class CashTableInfo {

    /**
     * Maps kind 1 to "SHORT" and kind 3 to "DEEP"; any other value gives an empty string.
     */
    public static final String typeName(byte kind) {
        switch (kind) {
          case 1: return "SHORT";
          case 3: return "DEEP";
        }
        return "";
    }

    public final TableId source;
    public final TableStakes range;
    public final byte kind;
    public final byte seats;
    public final long stamp;
    public final int count;
    public final int limit;
    public final LabelRecord[] players;



    private CashTableInfo(ByteReader reader, byte zero) {
        this.source = reader.readTable();
        // Tournament and fast-fold ids are refused, so a mismatched message fails with a
        // RuntimeException.
        if (this.source.isTournament() || this.source.isFastFold()) {
            throw new RuntimeException("Unexpected table type");
        }
        byte type = (byte)reader.readVarLong();
        byte variant = (byte)reader.readVarLong();
        long primary = reader.readVarLong();
        long secondary = reader.readVarLong();
        reader.readVarLong();
        this.range = new TableStakes(type, variant, primary, secondary);
        this.kind = (byte)reader.readVarLong();
        this.seats = (byte)reader.readVarLong();
        this.stamp = reader.readVarLong();
        this.count = ((int)reader.readVarLong());
        this.limit = (int)reader.readVarLong();
        // The count is read as a byte; zero or a negative value leaves players null rather than
        // empty.
        byte entryCount = (byte)reader.readVarLong();
        if (entryCount > 0) {
            this.players = new LabelRecord[entryCount];
            for (int idx = 0; idx < entryCount; idx += 1) {
               this.players[idx] = new LabelRecord(reader);
            }
            // Insertion sort by label.
            for (int idx = 1; idx < entryCount; idx += 1) {
                // Ascending by label and stable for equal labels, since entries shift only on a
                // strictly smaller label: "c","a","b" ends as "a","b","c".
                LabelRecord curr = this.players[idx];
                int j = idx - 1;
                while (j >= 0) {
                    LabelRecord other = this.players[j];
                    int diff = other == null ? -1 : curr == other ? 0 : curr.label.compareTo(other.label);
                    if (diff < 0) {
                        this.players[j + 1] = this.players[j];
                    } else
                        break;
                    j -= 1;
                }
                this.players[j + 1] = curr;
            }
        } else {
            this.players = null;
        }
        // These trailing fields are consumed only so the reader ends at the start of the next
        // record.
        reader.readVarLong();
        reader.readVarLong();
        reader.readBoolean();
    }

    CashTableInfo(ByteReader reader) {
       this(reader, (byte)0);
    }
}
