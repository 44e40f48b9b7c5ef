/*
 * Parses a pot award for one table and hands it to the table it names. When the leading flag is
 * set, the message carries two partial pots, each with an amount and its winners, and these are
 * queued on the table ahead of the award itself. Otherwise one winner list is read and its amount
 * is skipped. Delivery tries the current room first, then the tournament room, and drops the
 * message if neither matches.
 */
package unnamed;

public final class PotAward extends TableMessage {
	private TableId id;
	private PartialPotAward firstPot;
	private PartialPotAward secondPot;
	private PotWinner[] winners;
	private int delaySeconds;

	public PotAward(byte[] bytes) throws ParseException {
		ByteReader reader = new ByteReader(bytes);

		try {
			this.id = reader.readTable();
			// True means two partial pots follow, each written as amount, winner count, then the
			// winners.
			if (reader.readBoolean()) {
				long firstAmount = reader.readVarLong();
				int entryCount = (int) reader.readVarLong();
				PotWinner[] firstWinners = new PotWinner[entryCount];

				int i;
				for (i = 0; i < entryCount; ++i) {
					// On a tournament table each PotWinner keeps its extra value; otherwise that
					// value is read but set to 0.
					firstWinners[i] = new PotWinner(reader, id.isTournament());
				}

				long secondAmount = reader.readVarLong();
				entryCount = (int) reader.readVarLong();
				PotWinner[] secondWinners = new PotWinner[entryCount];

				for (i = 0; i < entryCount; ++i) {
					secondWinners[i] = new PotWinner(reader, id.isTournament());
				}

				// A value after both pots is skipped but must be consumed before the delay is
				// read.
				reader.readVarLong();
				this.firstPot = new PartialPotAward(id, firstAmount, firstWinners);
				this.secondPot = new PartialPotAward(id, secondAmount, secondWinners);
				// In the two-pot case, getWinners returns only the first pot's winners.
				winners = firstWinners;
			} else {
				reader.readVarLong();
				int entryCount = (int) reader.readVarLong();
				PotWinner[] allWinners = winners = new PotWinner[entryCount];

				for (int i = 0; i < entryCount; ++i) {
					allWinners[i] = new PotWinner(reader, id.isTournament());
				}
			}

			// The wire value is one more than the delay, so a wire 3 gives 2 seconds and a wire 0
			// gives -1.
			delaySeconds = (int) reader.readVarLong() - 1;
		} catch (Throwable t) {
			throw new ParseException(t.getMessage());
		}
	}

	public final void visit(AppFlow app) {
		PokerTable activeTable = app.game.cache.currentRoomState;
		// firstPot and secondPot are set together, so checking one covers both.
		if (activeTable != null && activeTable.config.owner.equals(this.id)) {
			if (this.firstPot != null) {
				activeTable.enqueue(this.firstPot);
				activeTable.enqueue(this.secondPot);
			}

			activeTable.enqueue(this);
		} else {
			PokerTable pendingTable = app.game.tournament.currentRoom;
			if (pendingTable != null && pendingTable.config.owner.equals(this.id)) {
				if (this.firstPot != null) {
					pendingTable.enqueue(this.firstPot);
					pendingTable.enqueue(this.secondPot);
				}

				pendingTable.enqueue(this);
			}
		}
	}

	public final PotWinner[] getWinners() {
		return winners;
	}

	protected final TableId getTableId() {
		return this.id;
	}

	public final int getDelaySeconds() {
		return delaySeconds;
	}
}
