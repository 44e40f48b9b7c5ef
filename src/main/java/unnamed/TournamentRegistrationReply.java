/*
 * Decodes the server's answer to a registration request and routes it to the tournament session's
 * queue, where TournamentRegistrationTask matches it by id and registered flag.
 */
package unnamed;

public final class TournamentRegistrationReply implements ElementVisitor {
    public final long tournamentId;
    public final boolean registered;
    private final boolean locked;
    public final boolean visible;
    public final String label;

    public final void visit(AppFlow flow) {
        flow.game.tournament.dispatch(this);
    }

    public TournamentRegistrationReply(byte[] bytes) throws ParseException {
        ByteReader reader = new ByteReader(bytes);
        try {
            this.tournamentId = reader.readVarLong();
            this.registered = reader.readBoolean();
            this.locked = reader.readBoolean();
            // When locked is set, the visible flag is not on the wire and is false. The label
            // always follows.
            this.visible = this.locked ? false : reader.readBoolean();
            this.label = reader.readString();
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }
}
