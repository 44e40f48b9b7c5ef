package unnamed;

public final class SendPacketAction implements ResultListener {

    private final TableId key;
    private final byte turnId;

    public SendPacketAction(TableId key, byte turnId) {
        this.key = key;
        this.turnId = turnId;
    }

    public final void onResult(ServerConnection connection) {
        connection.enqueue(new PacketWriter((byte) 14, key).writeVarLong(turnId).toByteArray());
    }
}
