/*
 * Holds a table's layout and stakes, decoded from a ByteReader positioned after the stakes the
 * caller already read. Tournament tables have no mode field on the wire and get mode 2.
 */
package unnamed;

public final class TableConfig {
    public final TableId owner;
    public TableStakes model;
    public final byte mode;
    public final int seatCount;
    public final byte height;
    public final byte depth;
    public boolean dirty2;
    
    public final TableId getOwner() {
        return this.owner;
    }
    
    public final TableStakes getModel() {
        return this.model;
    }
    
    public final int getSeatCount() {
        return this.seatCount;
    }
    
    public final void setModel(final TableStakes model) {
        this.model = model;
    }
    
    public TableConfig(final TableId owner, final TableStakes model, final ByteReader reader) {
        this.owner = owner;
        this.model = model;
        // Reading a mode for a tournament table would misalign every field that follows.
        if (owner.isTournament()) {
            this.mode = 2;
        }
        else {
            this.mode = (byte)reader.readVarLong();
        }
        // The seat count is narrowed to byte before widening to int, so values above 127 wrap
        // negative.
        this.seatCount = (byte)reader.readVarLong();
        this.height = (byte)reader.readVarLong();
        this.depth = (byte)reader.readVarLong();
        // The trailing value is consumed only to leave the reader aligned for the caller.
        reader.readVarLong();
    }
    
    private TableConfig() {
        throw new RuntimeException("This class should not be instantiated");
    }
}
