/*
 * Parses a status reply. A leading boolean tells whether a TournamentStatus follows; when it is
 * false, status stays null. Visiting passes the reply on to the game's tournament part.
 */
package unnamed;

public final class TournamentStatusReply implements ElementVisitor {
	public TournamentStatus status;

	public TournamentStatusReply(byte[] bytes) throws ParseException {
		ByteReader reader = new ByteReader(bytes);
		try {
			if (!reader.readBoolean()) {
				return;
			}

			this.status = new TournamentStatus(reader);
		} catch (Throwable e) {
			throw new ParseException(e.toString());
		}
	}

	public final void visit(AppFlow app) {
		app.game.tournament.dispatch(this);
	}
}
