package unnamed;

public final class ItemCatalog extends PacketBase {
	private TableId id;
	private BlobTable primaryIndex;
	private BlobTable secondaryIndex;
	private FileHeader[] entries;
	private int count;

	public ItemCatalog(byte[] bytes) throws ParseException {
		DataReader reader = new DataReader(bytes);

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
		PokerTable activeTable = app.game.tableManager.activeTable;
		if (activeTable != null && activeTable.config.tableId.equals(this.id)) {
			if (this.primaryIndex != null) {
				activeTable.registerIndex(this.primaryIndex);
				activeTable.registerIndex(this.secondaryIndex);
			}

			activeTable.register(this);
		} else {
			PokerTable pendingTable = app.game.eventBus.pendingTable;
			if (pendingTable != null && pendingTable.config.tableId.equals(this.id)) {
				if (this.primaryIndex != null) {
					pendingTable.registerIndex(this.primaryIndex);
					pendingTable.registerIndex(this.secondaryIndex);
				}

				pendingTable.register(this);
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
