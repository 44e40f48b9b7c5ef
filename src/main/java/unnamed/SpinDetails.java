/*
 * Decodes one tournament detail record from a ByteReader, keeping some fields and reading past the
 * rest so the reader ends right after the record. The field order is fixed: three skipped
 * varlongs, the level, an optional ExpiringEntry behind a boolean, then a flag that gates five
 * more reads (boolean, expiry, varlong, label, varlong).
 */
package unnamed;

public final class SpinDetails implements TournamentDetails {
    public final long key;
    public final byte kind;
    public final int level;
    public final ExpiringEntry extra;
    private final boolean hasExtra;
    public final long expiry;
    public final String label;

    private SpinDetails(long key, ByteReader reader, byte kind, byte marker) {
        this.key = key;
        this.kind = kind;
        // These three values are read only to advance the reader; dropping one would shift every
        // later field.
        reader.readVarLong();
        reader.readVarLong();
        reader.readVarLong();
        this.level = (int) reader.readVarLong();
        this.extra = reader.readBoolean() ? new ExpiringEntry(reader) : null;
        this.hasExtra = reader.readBoolean();
        if (this.hasExtra) {
            reader.readBoolean();
        }

        // When the flag is false, all gated reads are skipped, expiry becomes -1 and label stays
        // null.
        this.expiry = this.hasExtra ? reader.readVarLong() : -1L;
        if (this.hasExtra) {
            reader.readVarLong();
        }

        this.label = this.hasExtra ? reader.readString() : null;
        if (this.hasExtra) {
            reader.readVarLong(); // param ignored
        }
    }

    @Override
    public final long getTournamentId() {
        return this.key;
    }

    @Override
    public final byte getMoneyType() {
        return this.kind;
    }

    public final ExpiringEntry getExtra() {
        return this.extra;
    }

    /**
     * Returns the expiry read under the flag, or -1 when the flag was false.
     */
    @Override
    public final long getTableNumber() {
        return this.expiry;
    }

    public final boolean isActive() {
        return this.hasExtra;
    }

    SpinDetails(long key, ByteReader reader, byte kind) {
        this(key, reader, kind, (byte) 0);
    }

}
