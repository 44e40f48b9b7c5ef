package unnamed;

public final class ResourceHeader implements LoginResult {
    public final String name;
    public final TableId[] parts;
    public final long[] sizes;
    public final long totalLength;
    public final long rate;
    public final long flags;
    public final long offset;
    private final byte format;
    public final byte[] keys;
    public final boolean looping;
    public final boolean reversed;
    public final boolean mirrored;
    public final boolean paused;

    public ResourceHeader(final String name, final ByteReader reader) {
        this.name = name;
        this.parts = new TableId[(byte)reader.readVarLong()];
        for (int i = 0; i < this.parts.length; i++) {
            this.parts[i] = reader.readTable();
        }
        this.sizes = new long[(byte)reader.readVarLong()];
        for (int i = 0; i < this.sizes.length; i++) {
            this.sizes[i] = reader.readVarLong();
        }
        this.totalLength = reader.readVarLong();
        this.rate = reader.readVarLong();
        this.flags = reader.readVarLong();
        this.offset = reader.readVarLong();
        reader.readVarLong();
        if ((this.format = (byte)reader.readVarLong()) != -1) {
            this.keys = new byte[5];
            for (int i = 0; i < this.keys.length; i++) {
                this.keys[i] = (byte)reader.readVarLong();
            }
        }
        else {
            this.keys = null;
        }
        this.looping = reader.readBoolean();
        this.reversed = reader.readBoolean();
        this.mirrored = reader.readBoolean();
        this.paused = reader.readBoolean();
    }

    @Override
    public final boolean isSuccess() {
        return true;
    }

    @Override
    public final String getMessage() {
        return this.name;
    }
}
