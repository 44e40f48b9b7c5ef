/*
 * Parses a turn timer for one seat: the table id is read and ignored, then the seat and the
 * seconds are read as varints and narrowed to byte and int. visit queues it on the cash-game room
 * state if one exists, otherwise on the current tournament room, and otherwise drops it.
 */
package unnamed;

public final class TimerUpdate implements ElementVisitor
{
	private final byte seat;
	private final int seconds;

	public TimerUpdate(final byte[] data) throws ParseException {
		final ByteReader reader = new ByteReader(data);
		try {
			// The table id is not compared with any room, so the update goes to whichever room is
			// current.
			reader.readTable();
			this.seat = (byte) reader.readVarLong();
			this.seconds = (int) reader.readVarLong();
		} catch (Throwable t) {
			throw new ParseException(t.getMessage());
		}
	}
	
	public final byte getSeat() {
		return this.seat;
	}
	
	public final int getSeconds() {
		return this.seconds;
	}

	@Override
	public final void visit(final AppFlow flow) {
		if (flow.game.cache.currentRoomState != null) {
			flow.game.cache.currentRoomState.enqueue(this);
		} else if (flow.game.tournament.currentRoom != null) {
			flow.game.tournament.currentRoom.enqueue(this);
		}
	}
}
