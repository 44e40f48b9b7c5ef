/*
 * Table message built directly from a table id, a pot amount and its winners; the winners array is
 * stored and returned as given.
 */
package unnamed;

public final class PartialPotAward extends TableMessage {
	private TableId key;
	private long potAmount;
	private PotWinner winners[];

	public PartialPotAward(TableId key, long potAmount, PotWinner winners[]) {
		this.key = key;
		this.potAmount = potAmount;
		this.winners = winners;
	}

	public final PotWinner[] getWinners() {
		return winners;
	}

	protected final TableId getTableId() {
		return key;
	}

	public final long getPotAmount() {
		return potAmount;
	}

}
