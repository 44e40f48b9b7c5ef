package unnamed;

public final class BlobTable extends RecordHook {
	private TableId header;
	private long offset;
	private FileHeader entries[];

	public BlobTable(TableId header, long offset, FileHeader entries[]) {
		this.header = header;
		this.offset = offset;
		this.entries = entries;
	}

	public final FileHeader[] getEntries() {
		return entries;
	}

	protected final TableId getRecord() {
		return header;
	}

	public final long getOffset() {
		return offset;
	}

}
