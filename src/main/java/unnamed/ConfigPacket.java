package unnamed;

public final class ConfigPacket implements ResultListener {
    private final byte type;
    private final boolean active;
    private final boolean visible;
    private final BitFlags source;

    public ConfigPacket(byte type, boolean active, boolean visible, BitFlags source) {
        this.type = type;
        this.active = active;
        this.source = source;
        this.visible = visible;
    }

    public final void onResult(ServerConnection connection) {
        final PacketWriter writer = new PacketWriter((byte)37);
        writer.writeVarLong(this.type).writeBool(this.active);
        if (!this.active) {
            writer.writeBool(this.visible);
        }

        writer.writeBool(true).writeBool(this.source.getFlagOne()).writeBool(this.source.getFlagTwo()).writeBool(this.source.getFlagFour()).writeBool(this.source.getFlagEighteen());
        connection.enqueue(writer.toByteArray());
    }
}
