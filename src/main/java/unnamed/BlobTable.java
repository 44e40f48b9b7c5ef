package unnamed;

public final class BlobTable extends RecordHook {
	private TableId key;
	private long potAmount;
	private FileHeader winners[];

	public BlobTable(TableId key, long potAmount, FileHeader winners[]) {
		this.key = key;
		this.potAmount = potAmount;
		this.winners = winners;
	}

	public final FileHeader[] getEntries() {
		return winners;
	}

	protected final TableId getRecord() {
		return key;
	}

	public final long getOffset() {
		return potAmount;
	}

}
