package unnamed;

public final class ItemCatalog extends RecordHook {
	private TableId id;
	private BlobTable primaryIndex;
	private BlobTable secondaryIndex;
	private FileHeader[] entries;
	private int count;

	public ItemCatalog(byte[] bytes) throws ParseException {
		ByteReader reader = new ByteReader(bytes);

		try {
			this.id = reader.readTable();
			if (reader.readBoolean()) {
				long primaryDiff = reader.readVarLong();
				int entryCount = (int) reader.readVarLong();
				FileHeader[] primaryEntries = new FileHeader[entryCount];

				int i;
				for (i = 0; i < entryCount; ++i) {
					primaryEntries[i] = new FileHeader(reader, id.isPrimary());
				}

				long secondaryDiff = reader.readVarLong();
				entryCount = (int) reader.readVarLong();
				FileHeader[] secondaryEntries = new FileHeader[entryCount];

				for (i = 0; i < entryCount; ++i) {
					secondaryEntries[i] = new FileHeader(reader, id.isPrimary());
				}

				reader.readVarLong();
				this.primaryIndex = new BlobTable(id, primaryDiff, primaryEntries);
				this.secondaryIndex = new BlobTable(id, secondaryDiff, secondaryEntries);
				entries = primaryEntries;
			} else {
				reader.readVarLong();
				int entryCount = (int) reader.readVarLong();
				FileHeader[] headers = entries = new FileHeader[entryCount];

				for (int i = 0; i < entryCount; ++i) {
					headers[i] = new FileHeader(reader, id.isPrimary());
				}
			}

			count = (int) reader.readVarLong() - 1;
		} catch (Throwable t) {
			throw new ParseException(t.getMessage());
		}
	}

	public final void visit(AppFlow app) {
		PokerTable activeTable = app.game.cache.currentRoomState;
		if (activeTable != null && activeTable.config.owner.equals(this.id)) {
			if (this.primaryIndex != null) {
				activeTable.enqueue(this.primaryIndex);
				activeTable.enqueue(this.secondaryIndex);
			}

			activeTable.enqueue(this);
		} else {
			PokerTable pendingTable = app.game.scheduler.currentRoom;
			if (pendingTable != null && pendingTable.config.owner.equals(this.id)) {
				if (this.primaryIndex != null) {
					pendingTable.enqueue(this.primaryIndex);
					pendingTable.enqueue(this.secondaryIndex);
				}

				pendingTable.enqueue(this);
			}
		}
	}

	public final FileHeader[] getEntries() {
		return entries;
	}

	protected final TableId getRecord() {
		return this.id;
	}

	public final int getCount() {
		return count;
	}
}
