package unnamed;

public final class ByteFlagCommand implements ResultListener {
    private final TableId target;
    private final byte level;
    private final boolean enabled;

    public ByteFlagCommand(TableId target, byte level, boolean enabled) {
        this.target = target;
        this.level = level;
        this.enabled = enabled;
    }

    public final void onResult(ServerConnection connection) {
        connection.enqueue((new PacketWriter((byte) 105, this.target)).writeVarLong(this.level).writeBool(this.enabled).toByteArray());
    }
}
