package unnamed;

public final class StringPacket implements ResultListener {
    private final String s;

    public StringPacket(String s) {
        this.s = s;
    }

    public final void onResult(ServerConnection conn) {
        byte[] data = new PacketWriter((byte) 34).writeString(s).toByteArray();
        conn.enqueue(data);
    }
}
