/*
 * Parses the result of a top-up or a rebuy for a table. A true flag reads a success entry: a
 * TimedPacket for a rebuy, a SimpleEntry for a top-up. A false flag reads an OptionalText instead.
 * visit sends rebuys to the tournament room and top-ups to the cash-game room, but only when that
 * room's owner id equals the parsed table id.
 */
package unnamed;

public final class TopUpResult implements ElementVisitor {

	private final boolean rebuy;
	private final TableId table;
	private final Entry entry;

	public TopUpResult(boolean rebuy, byte[] data) throws ParseException {
		this.rebuy = rebuy;
		ByteReader reader = new ByteReader(data);
		try {
			table = reader.readTable();
			if (reader.readBoolean()) {
				entry = rebuy ? new TimedPacket(reader, true) : new SimpleEntry(reader);
			} else {
				entry = new OptionalText(rebuy, reader);
			}
		} catch (Throwable th) {
			throw new ParseException(th.getMessage());
		}
	}

	public final boolean isRebuy() {
		return rebuy;
	}

	public final Entry getEntry() {
		return entry;
	}

	public final void visit(AppFlow flow) {
		PokerTable current = rebuy ? flow.game.tournament.currentRoom : flow.game.cache.currentRoomState;
		if (current != null && current.config.owner.equals(this.table)) {
			current.enqueue(this);
		}
	}

}
