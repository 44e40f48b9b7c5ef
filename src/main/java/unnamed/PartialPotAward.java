package unnamed;

public final class PartialPotAward extends RecordHook {
	private TableId key;
	private long potAmount;
	private FileHeader winners[];

	public PartialPotAward(TableId key, long potAmount, FileHeader winners[]) {
		this.key = key;
		this.potAmount = potAmount;
		this.winners = winners;
	}

	public final FileHeader[] getWinners() {
		return winners;
	}

	protected final TableId getRecord() {
		return key;
	}

	public final long getPotAmount() {
		return potAmount;
	}

}
