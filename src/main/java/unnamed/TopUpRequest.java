/*
 * When the connection callback runs, queues a type-18 packet addressed to the table, carrying the
 * top-up amount as a varint.
 */
package unnamed;

public final class TopUpRequest implements ResultListener {

	private final TableId table;
	private final long amount;
	
	public TopUpRequest(TableId table, long amount) {
		this.table = table;
		this.amount = amount;
	}
	
	public final void onResult(ServerConnection connection) {
		connection.enqueue(new PacketWriter((byte)18, table).writeVarLong(amount).toByteArray());
	}

}
