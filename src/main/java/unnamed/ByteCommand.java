package unnamed;

public final class ByteCommand implements ResultListener {
    private final byte mode;

    public ByteCommand(byte mode) { this.mode = mode; }

    public final void onResult(ServerConnection connection) { connection.enqueue(new PacketWriter((byte) 101).writeVarLong(mode).toByteArray()); }
}
