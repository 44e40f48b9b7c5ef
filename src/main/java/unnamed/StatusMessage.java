package unnamed;

public final class StatusMessage implements ElementVisitor
{
	private final byte seat;
	private final int seconds;

	public StatusMessage(final byte[] data) throws ParseException {
		final ByteReader reader = new ByteReader(data);
		try {
			reader.readTable();
			this.seat = (byte) reader.readVarLong();
			this.seconds = (int) reader.readVarLong();
		} catch (Throwable t) {
			throw new ParseException(t.getMessage());
		}
	}
	
	public final byte getKind() {
		return this.seat;
	}
	
	public final int getValue() {
		return this.seconds;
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
