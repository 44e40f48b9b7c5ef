package unnamed;

public final class StringPacket implements ResultListener {
    private final String resourceName;

    public StringPacket(String resourceName) {
        this.resourceName = resourceName;
    }

    public final void onResult(ServerConnection connection) {
        connection.enqueue(new PacketWriter((byte) 34).writeString(resourceName).toByteArray());
    }
}
