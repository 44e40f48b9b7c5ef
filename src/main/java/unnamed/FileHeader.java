package unnamed;

// Winner of a pot: hand class, packed rank, optional best five cards, seat, amount won and an optional extra value
public final class FileHeader {

    public final byte level;
    public final int count;
    public final byte kind;
    public final long size;
    public final byte[] data;
    private final long extra;

    public FileHeader(ByteReader reader, boolean wantExtra) {
        level = (byte) reader.readVarLong();
        count = (int) reader.readVarLong();
        if (reader.readBoolean()) {
            data = new byte[5];
            for (int i = 0; i < 5; i++)
                data[i] = (byte) reader.readVarLong();
        } else
            data = null;
        kind = (byte) reader.readVarLong();
        size = reader.readVarLong();
        long ext = reader.readVarLong();
        extra = wantExtra ? ext : 0;
    }

    public final byte getKind() {
        return kind;
    }

    public final long getSize() {
        return size;
    }

    public final long getExtra() {
        return extra;
    }

}
