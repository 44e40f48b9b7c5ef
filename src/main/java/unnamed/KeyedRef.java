package unnamed;

final class KeyedRef extends Task {

	private final long id;
	private final boolean enabled;
	private final SessionController owner;
	
    private KeyedRef(SessionController ctrl, long timestamp, boolean on, byte unused) {
        super(ctrl.client);
        owner = ctrl;
        id = timestamp;
        enabled = on;
    }

    public final void execute() {
        client.commands.addSender((enabled) ? new LongFlagPacket(id, true) : new LongFlagPacket(id, false));
    }

    public final void handle(ElementVisitor notice) {
        if (notice instanceof ServerInfo) {
            ServerInfo response = (ServerInfo)notice;
            if ((id == response.timestamp) && (enabled == response.enabled)) {
                owner.profile = response;
                advance();
            }
        }
    }

    public final boolean equals(Object obj) {
        if (obj instanceof KeyedRef) {
            KeyedRef other = (KeyedRef)obj;
            return (id == other.id) && (enabled == other.enabled);
        }
        return false;
    }

    public final int hashCode() {
        return (new Long(id)).hashCode() ^ (enabled ? 1 : 0);
    }

	KeyedRef(SessionController sessioncontroller, long l, boolean flag)
	{
		this(sessioncontroller, l, flag, (byte)0);
	}
}
