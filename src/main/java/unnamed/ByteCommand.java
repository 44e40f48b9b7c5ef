package unnamed;

public final class ByteCommand implements ResultListener {
    private final byte value;

    public ByteCommand(byte value) { this.value = value; }

    public final void onResult(ServerConnection connection) { connection.enqueue(new PacketWriter((byte) 101).writeVarLong(value).toByteArray()); }
}
