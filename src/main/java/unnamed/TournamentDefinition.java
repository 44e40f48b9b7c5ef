/*
 * Reads a tournament's details in a fixed field order, where flags decide which later fields
 * exist. First comes a header flag with two skipped varints. With the timing flag set come the
 * repeat and clamp flags, the table number and one skipped varint. Without timing comes a static
 * flag, followed by loop and mute flags when static. A hidden flag is read only when the
 * tournament is neither timed nor static. Labels with their effects come last. Every read takes
 * the next value from the shared reader, so the order cannot change.
 */
package unnamed;

public final class TournamentDefinition implements TournamentDetails
{
    public final long id;
    public final byte type;
    public final String displayName;
    public final String description;
    public final boolean hasHeader;
    public final boolean hasTiming;
    public final boolean repeats;
    public final boolean clamped;
    public final long tableNumber;
    public final boolean isStatic;
    public final boolean loops;
    public final boolean muted;
    public final boolean hidden;
    public final String[] labels;
    public final Message[][] effects;
    
    private TournamentDefinition(final long id, final String name, final String description, final ByteReader reader, final byte type, final byte unused) {
        this.id = id;
        this.type = type;
        // Square brackets become parentheses, so "Cup [A]" is shown as "Cup (A)".
        this.displayName = TournamentList.normalizeBrackets(name);
        this.description = description;
        if (this.hasHeader = reader.readBoolean()) {
            reader.readVarLong();
            reader.readVarLong();
        }
        if (this.hasTiming = reader.readBoolean()) {
            this.repeats = reader.readBoolean();
            this.clamped = reader.readBoolean();
        }
        else {
            this.repeats = false;
            this.clamped = false;
        }
        // Without timing the table number is -1.
        this.tableNumber = (this.hasTiming ? reader.readVarLong() : -1L);
        if (this.hasTiming) {
            reader.readVarLong();
        }
        if (this.hasTiming) {
            this.isStatic = false;
        }
        else {
            this.isStatic = reader.readBoolean();
        }
        if (this.isStatic) {
            this.loops = reader.readBoolean();
        }
        else {
            this.loops = false;
        }
        if (this.isStatic) {
            this.muted = reader.readBoolean();
        }
        else {
            this.muted = false;
        }
        if (this.hasTiming || this.isStatic) {
            this.hidden = false;
        }
        else {
            this.hidden = reader.readBoolean();
        }
        // labels and effects run in parallel: effects[i] holds the entries listed under labels[i].
        final int labelCount = (int)reader.readVarLong();
        this.labels = new String[labelCount];
        this.effects = new Message[labelCount][];
        for (int i = 0; i < labelCount; ++i) {
            this.labels[i] = reader.readString();
            final int count = (int)reader.readVarLong();
            this.effects[i] = new Message[count];
            for (int j = 0; j < count; ++j) {
                final long effectId = reader.readVarLong();
                // The flag on the wire is inverted: true means the effect is disabled.
                final boolean enabled = !reader.readBoolean();
                final int kind = (int)reader.readVarLong();
                // Kind 1 builds a TitledEntry; any other kind builds a BlockTable, which is given
                // the kind. Each one reads its own remaining fields from the reader.
                switch (kind) {
                    case 1: {
                        this.effects[i][j] = new TitledEntry(effectId, enabled, reader);
                        break;
                    }
                    default: {
                        this.effects[i][j] = new BlockTable(effectId, enabled, kind, reader);
                        break;
                    }
                }
            }
        }
    }
    
    @Override
    public final byte getMoneyType() {
        return this.type;
    }
    
    @Override
    public final long getTournamentId() {
        return this.id;
    }
    
    @Override
    public final long getTableNumber() {
        return this.tableNumber;
    }
    
    @Override
    public final boolean isActive() {
        // A tournament counts as active exactly when the timing flag was set.
        return this.hasTiming;
    }
    
    TournamentDefinition(final long id, final String name, final String description, final ByteReader reader, final byte type) {
        this(id, name, description, reader, type, (byte)0);
    }
}
