package unnamed;

public final class TableRequest implements ResultListener {

	private final TableId table;
	private final long position;
	
	public TableRequest(TableId table, long position) {
		this.table = table;
		this.position = position;
	}
	
	public final void onResult(ServerConnection session) {
		session.enqueue(new PacketWriter((byte)18, table).writeVarLong(position).toByteArray());
	}

}
