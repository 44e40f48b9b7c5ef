/*
 * A row that reads its cells through StringListData and then a boolean flag; when the flag is set,
 * a TableId and a name follow, otherwise both stay null.
 */
package unnamed;

public final class NamedBlock extends StringListData {
	public final TableId ref;
	public final String name;

	public NamedBlock(int columnCount, ByteReader reader) {
		super(columnCount, reader);
		if (reader.readBoolean()) {
			this.ref = reader.readTable();
			this.name = reader.readString();
		} else {
			this.ref = null;
			this.name = null;
		}

	}
}
