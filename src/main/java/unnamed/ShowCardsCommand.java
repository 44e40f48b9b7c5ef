/*
 * Holds a table id, a byte turn id and a flag until a connection runs it. It then writes them as
 * one queued packet, with the turn id widened to a variable-length integer.
 */
package unnamed;

public final class ShowCardsCommand implements ResultListener {
    private final TableId owner;
    private final byte turnId;
    private final boolean enabled;
    
    public ShowCardsCommand(final TableId owner, final byte turnId, final boolean enabled) {
        this.owner = owner;
        this.turnId = turnId;
        this.enabled = enabled;
    }
    
    public final void onResult(final ServerConnection conn) {
        // Packet -97 carries the owner, the turn id and the enabled state
        conn.enqueue(new PacketWriter((byte) -97, this.owner)
            .writeVarLong(this.turnId)
            .writeBool(this.enabled)
            .toByteArray());
    }
}
