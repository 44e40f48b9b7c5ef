package unnamed;

public final class BlockTable extends Message {
	public final int blockType;
	public final NamedRange[] headers;
	public final StringListData[] blocks;

	BlockTable(long id, boolean enabled, int blockType, ByteReader r) {
		super(id, enabled);

		this.blockType = blockType;
		int columnCount = (int) r.readVarLong();
		this.headers = new NamedRange[columnCount];

		for (int i = 0; i < columnCount; i++) {
			this.headers[i] = new NamedRange(r);
		}

		int rowCount = (int) r.readVarLong();
		this.blocks = new StringListData[rowCount];

		for (int i = 0; i < rowCount; i++) {
			StringListData row;
            switch (blockType) {
                case 2: row = new StringListData(columnCount, r); break;
                case 3: row = new NamedBlock(columnCount, r); break;
                case 4: row = new TimestampReply(columnCount, r); break;
                default: throw new RuntimeException("Unexpected block type: " + blockType);
            }

            this.blocks[i] = row;
		}

	}

}
