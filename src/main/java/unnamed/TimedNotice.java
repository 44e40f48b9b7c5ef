package unnamed;

public final class TimedNotice implements ElementVisitor
{
	public final long time;
	public final boolean hasDuration;
	public final String text;
	public final long duration;
	public final boolean repeating;

	public TimedNotice(final byte[] array) throws ParseException {
		final ByteReader reader = new ByteReader(array);
		try {
			this.time = reader.readVarLong();
			if (this.hasDuration = reader.readBoolean()) {
				this.duration = reader.readVarLong();
				this.repeating = false;
			} else {
				this.duration = -1L;
				this.repeating = reader.readBoolean();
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
