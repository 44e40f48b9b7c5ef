package unnamed;

public final class SendPacketAction implements Command2 {

    private final Key key;
    private final byte type;

    public SendPacketAction(Key key, byte type) {
        this.key = key;
        this.type = type;
    }

    public final void onResult(MessageWriter writer) {
        writer.enqueue(new PacketWriter((byte) 14, key).writeByte(type).toByteArray());
    }
}
