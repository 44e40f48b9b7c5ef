/*
 * A queued command that, once run against a connection, enqueues packet 16 for the target table
 * carrying only the sit-out flag as a boolean.
 */
package unnamed;

public final class SitOutCommand implements ResultListener {
    private final TableId target;
    private final boolean enabled;

    public SitOutCommand(TableId target, boolean enabled) {
        this.target = target;
        this.enabled = enabled;
    }

    public final void onResult(ServerConnection connection) {
        connection.enqueue((new PacketWriter((byte) 16, this.target)).writeBool(this.enabled).toByteArray());
    }
}
