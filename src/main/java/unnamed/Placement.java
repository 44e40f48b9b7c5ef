package unnamed;

public final class Placement {
    public final TableId owner;
    public RecordKey model;
    public final byte mode;
    public final int width;
    public final byte height;
    public final byte depth;
    public boolean dirty2;
    
    public final TableId getOwner() {
        return this.owner;
    }
    
    public final RecordKey getModel() {
        return this.model;
    }
    
    public final int pollEvent() {
        return this.width;
    }
    
    public final void setModel(final RecordKey model) {
        this.model = model;
    }
    
    public Placement(final TableId owner, final RecordKey model, final ByteReader reader) {
        this.owner = owner;
        this.model = model;
        if (owner.isPrimary()) {
            this.mode = 2;
        }
        else {
            this.mode = (byte)reader.readVarLong();
        }
        this.width = (byte)reader.readVarLong();
        this.height = (byte)reader.readVarLong();
        this.depth = (byte)reader.readVarLong();
        reader.readVarLong();
    }
    
    private Placement() {
        throw new RuntimeException("This class should not be instantiated");
    }
}
