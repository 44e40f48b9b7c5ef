/*
 * Decodes a byte array of variable-length numbers into two things: a stakes table indexed by money
 * type, variant and position, and a list of entry records. It then publishes both to the shared
 * cache. The constructor reads every block in one fixed order, and it also reads each value it
 * drops, so later fields stay aligned. The helpers readEntries and readPrizes take a null target
 * to consume a block without keeping it. visit hands the parsed table and list to the game's cache
 * and clears its pending tables flag.
 */
package unnamed;

import java.util.Vector;

public final class GameTableData implements ElementVisitor
{
    /**
     * These codes are stamped into each TableStakes, and their lengths fix the first two table
     * dimensions: two money types by five variants.
     */
    private static final byte[] moneyTypes;
    private static final byte[] variants;
    private TableStakes[][][] stakes;
    private Vector entries;
    private boolean hasExtra;

    static {
        moneyTypes = new byte[] { 0, 1 };
        variants = new byte[] { 0, 1, 2, 3, 4 };
    }
    
    public GameTableData(final byte[] data) throws ParseException {
        this.stakes = new TableStakes[GameTableData.moneyTypes.length][GameTableData.variants.length][];
        this.entries = new Vector();
        final ByteReader reader = new ByteReader(data);
        try {
            for (int i = 0; i < GameTableData.moneyTypes.length; ++i) {
                for (int j = 0; j < GameTableData.variants.length; ++j) {
                    final int count = (int)reader.readVarLong();
                    this.stakes[i][j] = new TableStakes[count];
                    for (int k = 0; k < count; ++k) {
                        final long smallBlind = reader.readVarLong();
                        final long bigBlind = reader.readVarLong();
                        // The third number of each stake record is read only to advance the
                        // reader.
                        reader.readVarLong();
                        this.stakes[i][j][k] = new TableStakes(GameTableData.moneyTypes[i], GameTableData.variants[j], smallBlind, bigBlind);
                    }
                }
                // This is still inside the money-type loop, so two counted number lists are
                // skipped for each money type, four in all.
                for (int list = 0; list < 2; ++list) {
                    for (int count = (int)reader.readVarLong(), k = 0; k < count; ++k) {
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
            // The final number goes last in the list, after every entry and prize value.
            this.entries.addElement(new ValueBox((int)reader.readVarLong()));
        }
        catch (Throwable t) {
            // Any failure, including reading past the end of the data, becomes a ParseException
            // that carries only the original message.
            throw new ParseException(t.getMessage());
        }
    }
    
    // skips a counted list of seven-number records
    private static void skipRecords7(final ByteReader reader) {
        final int count = (int)reader.readVarLong();
        for (int i = 0; i < count * 7; ++i) {
            reader.readVarLong();
        }
    }
    
    // skips a counted list of four-number records
    private static void skipRecords4(final ByteReader reader) {
        final int count = (int)reader.readVarLong();
        for (int i = 0; i < count << 2; ++i) {
            reader.readVarLong();
        }
    }
    
    /**
     * Reads a counted list of range records into target, as a FastFoldStake when timed and as a
     * RangeRecord otherwise. Every field is read before the skip checks, so a null target or a
     * negative level drops a record without losing alignment.
     */
    private static void readEntries(final ByteReader reader, final boolean timed, final Vector target) {
        final int count = (int)reader.readVarLong();
        final Vector seen = new Vector();
        for (int i = 0; i < count; ++i) {
            final int kind = (int)reader.readVarLong();
            final byte category = (byte)reader.readVarLong();
            // This parses as (kind == 2) == timed, so two extra numbers follow for kind 2 in a
            // timed list and for any other kind in an untimed one.
            if (kind == 2 == timed) {
                reader.readVarLong();
                reader.readVarLong();
            }
            final long low = reader.readVarLong();
            final long high = reader.readVarLong();
            final int level = (int)reader.readVarLong();
            if (target == null || level < 0) {
                continue;
            }
            // Duplicates within one call are dropped by category and high value; for example,
            // category 3 with high 500 gives 333333333 + 500 = 333333833. The seen list is local,
            // so separate calls do not share it.
            final Long key = new Long(category * 111111111L + high);
            if (seen.contains(key)) {
                continue;
            }
            MoneyRecord record;
            if (timed) {
                record = new FastFoldStake(category, low, high, level);
            }
            else {
                record = new RangeRecord(category, low, high, level);
            }
            seen.addElement(key);
            target.addElement(record);
        }
    }
    
    /**
     * Each prize record is three numbers and a flag, followed by a string when the flag is
     * positive. Only the third number is kept, as an IntValue, and only when it is not negative.
     */
    private static void readPrizes(final ByteReader reader, final Vector target) {
        final int count = (int)reader.readVarLong();
        for (int i = 0; i < count; ++i) {
            reader.readVarLong();
            reader.readVarLong();
            final int level = (int)reader.readVarLong();
            if (reader.readVarLong() > 0L) {
                reader.readString();
            }
            if (target != null && level >= 0) {
                target.addElement(new IntValue(level));
            }
        }
    }
    
    /**
     * The cache receives the same array and Vector objects, not copies.
     */
    @Override
    public final void visit(final AppFlow flow) {
        final CacheStore cache = flow.game.cache;
        cache.tables = this.stakes;
        cache.busy = this.hasExtra;
        cache.list = this.entries;
        cache.tablesRequested = false;
    }
}
