/*
 * Sends one move for a turn at a table: the table key, the turn id and the action byte, then extra
 * data that depends on the action. The public constructors all fill the private one. The boolean
 * constructor fixes the action at 0 with no amount, so its flag reaches the packet only on
 * fast-fold tables.
 */
package unnamed;

public final class TurnActionCommand implements ResultListener {
	private final TableId tableId;
	private final byte turnId;
	private final byte action;
	private final long amount;
	private boolean enabled;

	public TurnActionCommand(TableId tableId, byte turnId, byte action) {
		this(tableId, turnId, action, 0L);
	}

	public TurnActionCommand(TableId tableId, byte turnId, byte action, long amount) {
		this(tableId, turnId, action, amount, false);
	}

	public TurnActionCommand(TableId tableId, byte turnId, boolean enabled) {
		this(tableId, turnId, (byte) 0, 0L, enabled);
	}

	private TurnActionCommand(TableId tableId, byte turnId, byte action, long amount,
			boolean enabled) {
		this.tableId = tableId;
		this.turnId = turnId;
		this.action = action;
		this.amount = amount;
		this.enabled = enabled;
	}

	public final void onResult(ServerConnection connection) {
		PacketWriter writer = new PacketWriter((byte) 15, tableId);
		writer.writeVarLong(turnId).writeVarLong(action);
		// Only actions 0, 6 and 7 can add a field. For any other action the packet ends after the
		// action byte.
		switch (action) {
		case 0:
			// On a table that is not fast-fold, an action-0 packet carries no flag at all.
			if (tableId.isFastFold())
				writer.writeBool(enabled);
			break;
		case 6:
		case 7:
			// Actions 6 and 7 carry the amount. Built through the three-argument constructor, the
			// amount is 0.
			writer.writeVarLong(amount);
			break;
		}

		connection.enqueue(writer.toByteArray());
	}
}
