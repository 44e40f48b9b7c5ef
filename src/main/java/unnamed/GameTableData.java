package unnamed;

import java.util.Vector;

public final class GameTableData implements ElementVisitor
{
    private static final byte[] levels;
    private static final byte[] slots;
    private RecordKey[][][] results;
    private Vector entries;
    private boolean hasExtra;

    static {
        levels = new byte[] { 0, 1 };
        slots = new byte[] { 0, 1, 2, 3, 4 };
    }
    
    public GameTableData(final byte[] array) throws ParseException {
        this.results = new RecordKey[GameTableData.levels.length][GameTableData.slots.length][];
        this.entries = new Vector();
        final ByteReader reader;
        reader = new ByteReader(array);
        try {
            for (int i = 0; i < GameTableData.levels.length; ++i) {
                for (int j = 0; j < GameTableData.slots.length; ++j) {
                    final int n = (int)reader.readVarLong();
                    this.results[i][j] = new RecordKey[n];
                    for (int k = 0; k < n; ++k) {
                        final long long1 = reader.readVarLong();
                        final long long2 = reader.readVarLong();
                        reader.readVarLong();
                        this.results[i][j][k] = new RecordKey(GameTableData.levels[i], GameTableData.slots[j], long1, long2);
                    }
                }
                for (int l = 0; l < 2; ++l) {
                    for (int n2 = (int)reader.readVarLong(), n3 = 0; n3 < n2; ++n3) {
                        reader.readVarLong();
                    }
                }
            }
            this.hasExtra = reader.readBoolean();
            readEntries(reader, false, this.entries);
            readEntries(reader, false, null);
            skipRecords7(reader);
            skipRecords7(reader);
            readEntries(reader, true, this.entries);
            readEntries(reader, true, null);
            readPrizes(reader, this.entries);
            readPrizes(reader, null);
            skipRecords4(reader);
            skipRecords4(reader);
            reader.readVarLong();
            reader.readVarLong();
            reader.readVarLong();
            final int n4;
            this.entries.addElement(new ValueBox(n4 = (int)reader.readVarLong()));
        }
        catch (Throwable t) {
            throw new ParseException(t.getMessage());
        }
    }
    
    // skips a counted list of seven-number records
    private static void skipRecords7(final ByteReader reader) {
        final int n = (int)reader.readVarLong();
        for (int i = 0; i < n * 7; ++i) {
            reader.readVarLong();
        }
    }
    
    // skips a counted list of four-number records
    private static void skipRecords4(final ByteReader reader) {
        final int n = (int)reader.readVarLong();
        for (int i = 0; i < n << 2; ++i) {
            reader.readVarLong();
        }
    }
    
    private static void readEntries(final ByteReader reader, final boolean b, final Vector vector) {
        final int n = (int)reader.readVarLong();
        final Vector vector2 = new Vector();
        for (int i = 0; i < n; ++i) {
            final int n2 = (int)reader.readVarLong();
            final byte b3 = (byte)reader.readVarLong();
            if (n2 == 2 == b) {
                reader.readVarLong();
                reader.readVarLong();
            }
            final long long1 = reader.readVarLong();
            final long long2 = reader.readVarLong();
            final int n3 = (int)reader.readVarLong();
            if (vector == null || n3 < 0) {
                continue;
            }
            final Long value = new Long(b3 * 111111111L + long2);
            if (vector2.contains(value)) {
                continue;
            }
            MoneyRecord obj;
            if (b) {
                obj = new TimedEvent(b3, long1, long2, n3);
            }
            else {
                obj = new RangeRecord(b3, long1, long2, n3);
            }
            vector2.addElement(value);
            vector.addElement(obj);
        }
    }
    
    private static void readPrizes(final ByteReader reader, final Vector vector) {
        final int n = (int)reader.readVarLong();
        for (int i = 0; i < n; ++i) {
            reader.readVarLong();
            reader.readVarLong();
            final int n2 = (int)reader.readVarLong();
            if (reader.readVarLong() > 0L) {
                reader.readString();
            }
            if (vector != null && n2 >= 0) {
                vector.addElement(new IntValue(n2));
            }
        }
    }
    
    @Override
    public final void visit(final AppFlow flow) {
        final CacheStore obj = flow.game.cache;
        final RecordKey[][][] results = this.results;
        final boolean b = this.hasExtra;
        final Vector entries = this.entries;
        final CacheStore cacheStore = obj;
        cacheStore.tables = results;
        final CacheStore cacheStore2 = cacheStore;
        cacheStore2.busy = b;
        final CacheStore cacheStore3 = cacheStore2;
        final Vector list = entries;
        cacheStore3.list = list;
        cacheStore3.tablesRequested = false;
    }
}
