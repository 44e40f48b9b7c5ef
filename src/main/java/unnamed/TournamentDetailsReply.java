/*
 * Parses a tournament details reply and passes it to the tournament state's dispatch on visit. A
 * false leading flag leaves details null. Otherwise the isProfile flag chooses a SpinDetails,
 * which is not given the name or description, or a TournamentDefinition.
 */
package unnamed;

public final class TournamentDetailsReply implements ElementVisitor
{
	public TournamentDetails details;
	
	public TournamentDetailsReply(final byte[] array) throws ParseException {
		final ByteReader reader = new ByteReader(array);
		try {
			if (!reader.readBoolean()) {
				// The constructor returns with details still null, and visit dispatches the reply
				// anyway.
				return;
			}
			final long id = reader.readVarLong();
			final String name = reader.readString();
			final String description = reader.readString();
			final boolean isProfile = reader.readBoolean();
			final byte type = (byte) reader.readVarLong();
			if (isProfile) {
				this.details = new SpinDetails(id, reader, type);
			} else {
				this.details = new TournamentDefinition(id, name, description, reader, type);
			}
		} catch (Throwable e) {
			throw new ParseException(e.toString());
		}
	}

	@Override
	public final void visit(final AppFlow flow) {
		flow.game.tournament.dispatch(this);
	}
}
