package unnamed;

public final class FlagWriter implements ResultListener {
    private final TableId owner;
    private final byte flag;
    private final boolean enabled;
    
    public FlagWriter(final TableId owner, final byte flag, final boolean enabled) {
        this.owner = owner;
        this.flag = flag;
        this.enabled = enabled;
    }
    
    public final void onResult(final ServerConnection conn) {
        // Packet -97 carries the owner, the flag byte and the enabled state
        final byte[] packet = new PacketWriter((byte) -97, this.owner)
            .writeVarLong(this.flag)
            .writeBool(this.enabled)
            .toByteArray();
        conn.enqueue(packet);
    }
}
