package unnamed;

public final class ItemPacket implements ResultListener {
    private final int x;
    private final int y;
    private final int protocolVersion;
    private final byte type;
    private final TableId payload;

    public ItemPacket(int x, int y, byte type, TableId payload) {
        this.x = x;
        this.y = y;
        this.protocolVersion = 4;
        this.type = type;
        this.payload = payload;
    }

    public final void onResult(ServerConnection writer) {
        PacketWriter builder;
        (builder = new PacketWriter((byte) 32)).writeVarLong(this.x).writeVarLong(this.y).writeVarLong(this.protocolVersion).writeVarLong(this.type);
        builder.writeBool(this.payload != null);
        if (this.payload != null) {
            builder.writeKey(this.payload);
        }
        writer.enqueue(builder.toByteArray());
    }
}
