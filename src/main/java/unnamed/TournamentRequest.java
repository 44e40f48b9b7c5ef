package unnamed;

final class TournamentRequest extends Task {
    private final SessionController screen;
    private final long id;
    private final Long key;

    private TournamentRequest(SessionController screen, long id, Long key, byte unused) {
        super(screen.client);
        this.screen = screen;
        this.id = id;
        this.key = key;
    }

    public final void execute() {
        this.client.commands.addSender(new LongPayload(this.id, this.key));
    }

    public final void handle(ElementVisitor handler) {
        if (handler instanceof TableUpdate) {
            ItemState table;
            if ((table = ((TableUpdate) handler).table) == null || table.getTime() == this.id) {
                this.screen.lastResponseTime = System.currentTimeMillis();
                this.screen.lastResponse = table;
            }

            this.advance();
        }
    }

    public final boolean equals(Object other) {
        if (!(other instanceof TournamentRequest)) {
            return false;
        } else if (this.id == ((TournamentRequest) other).id) {
            return true;
        } else {
            return false;
        }
    }

    public final int hashCode() {
        return (new Long(this.id)).hashCode();
    }

    TournamentRequest(SessionController screen, long id, Long key) {
        this(screen, id, key, (byte) 0);
    }
}
