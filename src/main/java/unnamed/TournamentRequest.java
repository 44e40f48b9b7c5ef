/*
 * A queued task that fetches one tournament's details for the owning TournamentSession. execute
 * queues a details request built from the id and key. handle waits for a TournamentDetailsReply,
 * stores it on the owner with a timestamp when it is null or matches this id, and advances the
 * task in every case. Requests compare equal by tournament id alone.
 */
package unnamed;

final class TournamentRequest extends Task {
    private final TournamentSession owner;
    private final long id;
    private final Long key;

    private TournamentRequest(TournamentSession owner, long id, Long key, byte unused) {
        super(owner.client);
        this.owner = owner;
        this.id = id;
        this.key = key;
    }

    public final void execute() {
        this.client.commands.addSender(new TournamentDetailsRequest(this.id, this.key));
    }

    public final void handle(ElementVisitor message) {
        if (message instanceof TournamentDetailsReply) {
            TournamentDetails details;
            // A reply for a different tournament is not stored, but it still ends this task
            // through advance below.
            if ((details = ((TournamentDetailsReply) message).details) == null || details.getTournamentId() == this.id) {
                this.owner.lastResponseTime = System.currentTimeMillis();
                this.owner.lastResponse = details;
            }

            this.advance();
        }
    }

    /**
     * Equality and hashCode use only id, so two requests with different keys still count as equal.
     */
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

    /**
     * Public constructor; it delegates to the private one, whose trailing byte is never read.
     */
    TournamentRequest(TournamentSession owner, long id, Long key) {
        this(owner, id, key, (byte) 0);
    }
}
