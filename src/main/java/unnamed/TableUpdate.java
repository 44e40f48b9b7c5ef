package unnamed;

public final class TableUpdate implements ElementVisitor
{
	public ItemState table;
	
	public TableUpdate(final byte[] array) throws ParseException {
		final ByteReader reader = new ByteReader(array);
		try {
			if (!reader.readBoolean()) {
				return;
			}
			final long long1 = reader.readVarLong();
			final String string = reader.readString();
			final String string2 = reader.readString();
			final boolean boolean1 = reader.readBoolean();
			final byte b = (byte) reader.readVarLong();
			if (boolean1) {
				this.table = new Profile(long1, reader, b);
			} else {
				this.table = new ItemDefinition(long1, string, string2, reader, b);
			}
		} catch (Throwable t) {
			throw new ParseException(t.toString());
		}
	}

	@Override
	public final void visit(final AppFlow flow) {
		flow.game.scheduler.dispatch(this);
	}
}
