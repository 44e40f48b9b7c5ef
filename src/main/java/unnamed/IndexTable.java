package unnamed;

public final class IndexTable {

    public static final String typeName(byte kind) {
        switch (kind) {
          case 1: return "SHORT";
          case 3: return "DEEP";
        }
        return "";
    }

    public final TableId source;
    public final RecordKey range;
    public final byte lowByte;
    public final byte highByte;
    public final long stamp;
    public final int count;
    public final int limit;
    public final LabelRecord[] entries;



    private IndexTable(ByteReader reader, byte zero) {
        this.source = reader.readTable();
        if (this.source.isPrimary() || this.source.isSecondary()) {
            throw new RuntimeException("Unexpected table type");
        }
        byte type = (byte)reader.readVarLong();
        byte variant = (byte)reader.readVarLong();
        long primary = reader.readVarLong();
        long secondary = reader.readVarLong();
        reader.readVarLong();
        this.range = new RecordKey(type, variant, primary, secondary);
        this.lowByte = (byte)reader.readVarLong();
        this.highByte = (byte)reader.readVarLong();
        this.stamp = reader.readVarLong();
        this.count = ((int)reader.readVarLong());
        this.limit = (int)reader.readVarLong();
        byte entryCount = (byte)reader.readVarLong();
        if (entryCount > 0) {
            this.entries = new LabelRecord[entryCount];
            for (int idx = 0; idx < entryCount; idx += 1) {
               this.entries[idx] = new LabelRecord(reader);
            }
            // Insertion sort by label.
            for (int idx = 1; idx < entryCount; idx += 1) {
                LabelRecord curr = this.entries[idx];
                int j = idx - 1;
                while (j >= 0) {
                    LabelRecord other = this.entries[j];
                    int diff = other == null ? -1 : curr == other ? 0 : curr.label.compareTo(other.label);
                    if (diff < 0) {
                        this.entries[j + 1] = this.entries[j];
                    } else
                        break;
                    j -= 1;
                }
                this.entries[j + 1] = curr;
            }
        } else {
            this.entries = null;
        }
        reader.readVarLong();
        reader.readVarLong();
        reader.readBoolean();
    }

    IndexTable(ByteReader reader) {
       this(reader, (byte)0);
    }
}
