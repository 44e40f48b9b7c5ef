package unnamed;

public final class ItemPacket implements Command2 {
    private final int x;
    private final int y;
    private final int protocolVersion;
    private final byte type;
    private final Key payload;

    public ItemPacket(int x, int y, byte type, Key payload) {
        this.x = x;
        this.y = y;
        this.protocolVersion = 4;
        this.type = type;
        this.payload = payload;
    }

    public final void onResult(MessageWriter writer) {
        MessageBuilder builder;
        (builder = new MessageBuilder((byte) 32)).ensureCapacity(this.x).ensureCapacity(this.y).ensureCapacity(this.protocolVersion).writeByte(this.type);
        builder.writeBool(this.payload != null);
        if (this.payload != null) {
            builder.writeKey(this.payload);
        }
        writer.enqueue(builder.toByteArray());
    }
}
