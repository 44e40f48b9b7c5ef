/*
 * When onResult runs, writes an id, a count and each string into a type-33 packet and queues it on
 * the connection.
 */
package unnamed;

public final class StringArrayPacket implements ResultListener {
    private final int id;
    private final String[] items;

    public StringArrayPacket(int id, String[] items) {
        this.id = id;
        // A null list is sent as count 0.
        this.items = items == null ? new String[0] : items;
    }

    public final void onResult(ServerConnection connection) {
        PacketWriter writer = new PacketWriter((byte) 33);
        writer.writeVarLong(this.id);
        writer.writeVarLong(this.items.length);

        for (int i = 0; i < this.items.length; ++i) {
            writer.writeString(this.items[i]);
        }

        connection.enqueue(writer.toByteArray());
    }
}
