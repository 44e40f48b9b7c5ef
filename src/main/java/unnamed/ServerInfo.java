package unnamed;

public final class ServerInfo implements ElementVisitor {
    public final long timestamp;
    public final boolean enabled;
    private final boolean locked;
    public final boolean visible;
    public final String label;

    public final void visit(AppFlow flow) {
        flow.game.scheduler.dispatch(this);
    }

    public ServerInfo(byte[] bytes) throws ParseException {
        ByteReader reader = new ByteReader(bytes);
        try {
            this.timestamp = reader.readVarLong();
            this.enabled = reader.readBoolean();
            this.locked = reader.readBoolean();
            this.visible = this.locked ? false : reader.readBoolean();
            this.label = reader.readString();
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }
}
