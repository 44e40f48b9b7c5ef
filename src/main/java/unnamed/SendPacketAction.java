package unnamed;

public final class SendPacketAction implements ResultListener {

    private final TableId key;
    private final byte type;

    public SendPacketAction(TableId key, byte type) {
        this.key = key;
        this.type = type;
    }

    public final void onResult(ServerConnection writer) {
        writer.enqueue(new PacketWriter((byte) 14, key).writeVarLong(type).toByteArray());
    }
}
