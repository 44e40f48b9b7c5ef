/*
 * Builds a type 32 packet with the screen size, a protocol version, an entry point and an optional
 * table key, and enqueues it when onResult runs.
 */
package unnamed;

public final class PortalRequest implements ResultListener {
    private final int screenWidth;
    private final int screenHeight;
    private final int protocolVersion;
    private final byte entryPoint;
    private final TableId table;

    public PortalRequest(int screenWidth, int screenHeight, byte entryPoint, TableId table) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Fixed at 4; callers cannot choose it.
        this.protocolVersion = 4;
        this.entryPoint = entryPoint;
        this.table = table;
    }

    public final void onResult(ServerConnection connection) {
        PacketWriter builder = new PacketWriter((byte) 32);
        // The entry point byte is widened to a long before writing, so a negative byte stays
        // negative.
        builder.writeVarLong(this.screenWidth).writeVarLong(this.screenHeight).writeVarLong(this.protocolVersion).writeVarLong(this.entryPoint);
        // This flag tells the reader whether a table key follows; a null table writes only false.
        builder.writeBool(this.table != null);
        if (this.table != null) {
            builder.writeKey(this.table);
        }
        connection.enqueue(builder.toByteArray());
    }
}
