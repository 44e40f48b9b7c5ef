package unnamed;

/**
 * Decodes a target table id, sender and text. Only when that table is the current room does the
 * message reach chat.
 */
public final class TargetedMessageAction implements ElementVisitor {
	private final TableId target;
	private final String sender;
	private final String text;

	public TargetedMessageAction(byte[] data) throws ParseException {
		ByteReader reader = new ByteReader(data);
		try {
			this.target = reader.readTable();
			this.sender = reader.readString();
			this.text = reader.readString();
		} catch (Throwable ex) {
			throw new ParseException(ex.getMessage());
		}
	}

	public final void visit(AppFlow flow) {
		PokerTable table;
		// The room state is checked before the tournament room. The else-if means a match on both
		// adds the message only once.
		if ((table = flow.game.cache.currentRoomState) != null && table.config.owner.equals(this.target)) {
			flow.game.chat.addMessage(this.sender, this.text);
		} else if ((table = flow.game.tournament.currentRoom) != null && table.config.owner.equals(this.target)) {
			flow.game.chat.addMessage(this.sender, this.text);
		}
	}
}
