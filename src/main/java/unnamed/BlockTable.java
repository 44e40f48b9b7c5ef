/*
 * Decodes a table message from a ByteReader: a varint column count and that many NamedRange
 * headers, then a varint row count and that many rows. The row class depends on blockType: 2 gives
 * plain StringListData, 3 gives NamedBlock and 4 gives TournamentLinkRow. Each row receives
 * columnCount, so it reads one cell per header, and any other block type throws and stops the
 * parse.
 */
package unnamed;

public final class BlockTable extends Message {
	public final int blockType;
	public final NamedRange[] headers;
	public final StringListData[] blocks;

	BlockTable(long id, boolean enabled, int blockType, ByteReader reader) {
		super(id, enabled);

		this.blockType = blockType;
		int columnCount = (int) reader.readVarLong();
		this.headers = new NamedRange[columnCount];

		for (int i = 0; i < columnCount; i++) {
			this.headers[i] = new NamedRange(reader);
		}

		int rowCount = (int) reader.readVarLong();
		this.blocks = new StringListData[rowCount];

		for (int i = 0; i < rowCount; i++) {
			StringListData row;
            switch (blockType) {
                case 2: row = new StringListData(columnCount, reader); break;
                case 3: row = new NamedBlock(columnCount, reader); break;
                case 4: row = new TournamentLinkRow(columnCount, reader); break;
                default: throw new RuntimeException("Unexpected block type: " + blockType);
            }

            this.blocks[i] = row;
		}

	}

}
