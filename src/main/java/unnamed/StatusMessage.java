package unnamed;

public final class StatusMessage implements ElementVisitor
{
	private final byte kind;
	private final int value;

	public StatusMessage(final byte[] array) throws ParseException {
		final ByteReader reader = new ByteReader(array);
		try {
			reader.readTable();
			this.kind = (byte) reader.readVarLong();
			this.value = (int) reader.readVarLong();
		} catch (Throwable t) {
			throw new ParseException(t.getMessage());
		}
	}
	
	public final byte getKind() {
		return this.kind;
	}
	
	public final int getValue() {
		return this.value;
	}

	@Override
	public final void visit(final AppFlow flow) {
		if (flow.game.cache.currentRoomState != null) {
			flow.game.cache.currentRoomState.enqueue(this);
		} else if (flow.game.scheduler.currentRoom != null) {
			flow.game.scheduler.currentRoom.enqueue(this);
		}
	}
}
