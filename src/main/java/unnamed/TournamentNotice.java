/*
 * Decodes a tournament notice and routes it to the tournament session's queue. After the
 * tournament id, a flag decides whether a next tournament id or a portal flag follows; the text
 * always comes last.
 */
package unnamed;

public final class TournamentNotice implements ElementVisitor
{
	public final long tournamentId;
	public final boolean hasNextTournament;
	public final String text;
	public final long nextTournamentId;
	public final boolean offersPortal;

	public TournamentNotice(final byte[] array) throws ParseException {
		final ByteReader reader = new ByteReader(array);
		try {
			this.tournamentId = reader.readVarLong();
			// With a next tournament, offersPortal is false; without one, nextTournamentId is -1.
			if (this.hasNextTournament = reader.readBoolean()) {
				this.nextTournamentId = reader.readVarLong();
				this.offersPortal = false;
			} else {
				this.nextTournamentId = -1L;
				this.offersPortal = reader.readBoolean();
			}
			this.text = reader.readString();
		} catch (Throwable e) {
			throw new ParseException(e.getMessage());
		}
	}

	@Override
	public final void visit(final AppFlow flow) {
		flow.game.tournament.dispatch(this);
	}
}
