/*
 * Sends a register or unregister command for one tournament and completes only when a reply
 * arrives with the same id and a registered state equal to the requested one. The reply is then
 * stored on the session. Any other reply is ignored, so the task keeps waiting.
 */
package unnamed;

final class TournamentRegistrationTask extends Task {

	private final long id;
	private final boolean enabled;
	private final TournamentSession owner;
	
    private TournamentRegistrationTask(TournamentSession controller, long id, boolean enabled, byte unused) {
        super(controller.client);
        owner = controller;
        this.id = id;
        this.enabled = enabled;
    }

    public final void execute() {
        // Both branches pass the same value as enabled.
        client.commands.addSender((enabled) ? new TournamentRegistrationCommand(id, true) : new TournamentRegistrationCommand(id, false));
    }

    public final void handle(ElementVisitor message) {
        if (message instanceof TournamentRegistrationReply) {
            TournamentRegistrationReply response = (TournamentRegistrationReply)message;
            // A reply for the other direction, for example registered false after a register
            // request, does not complete this task.
            if ((id == response.tournamentId) && (enabled == response.registered)) {
                owner.registrationReply = response;
                advance();
            }
        }
    }

    /**
     * Equal when id and direction match, so a repeated request of the same kind compares equal.
     * hashCode combines the same two fields.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof TournamentRegistrationTask) {
            TournamentRegistrationTask other = (TournamentRegistrationTask)obj;
            return (id == other.id) && (enabled == other.enabled);
        }
        return false;
    }

    public final int hashCode() {
        return (new Long(id)).hashCode() ^ (enabled ? 1 : 0);
    }

	TournamentRegistrationTask(TournamentSession controller, long id, boolean enabled)
	{
		this(controller, id, enabled, (byte)0);
	}
}
