package unnamed;

public final class ProfileEvent implements ElementVisitor {
	public SavedRecord payload;

	public ProfileEvent(byte[] bytes) throws ParseException {
		ByteReader reader = new ByteReader(bytes);
		try {
			if (!reader.readBoolean()) {
				return;
			}

			this.payload = new SavedRecord(reader);
		} catch (Throwable e) {
			throw new ParseException(e.toString());
		}
	}

	public final void visit(AppFlow app) {
		app.game.scheduler.dispatch(this);
	}
}
