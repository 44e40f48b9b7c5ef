package unnamed;

public final class StatePacket implements ResultListener {
	private final TableId session;
	private final byte kind;
	private final byte subKind;
	private final long amount;
	private boolean enabled;

	public StatePacket(TableId session, byte kind, byte subKind) {
		this(session, kind, subKind, 0L);
	}

	public StatePacket(TableId session, byte kind, byte subKind, long amount) {
		this(session, kind, subKind, amount, false);
	}

	public StatePacket(TableId session, byte kind, boolean enabled) {
		this(session, kind, (byte) 0, 0L, enabled);
	}

	private StatePacket(TableId session, byte kind, byte subKind, long amount,
			boolean enabled) {
		this.session = session;
		this.kind = kind;
		this.subKind = subKind;
		this.amount = amount;
		this.enabled = enabled;
	}

	public final void onResult(ServerConnection connection) {
		PacketWriter writer = new PacketWriter((byte) 15, session);
		writer.writeVarLong(kind).writeVarLong(subKind);
		switch (subKind) {
		case 0:
			if (session.isSecondary())
				writer.writeBool(enabled);
			break;
		case 6:
		case 7:
			writer.writeVarLong(amount);
			break;
		}

		connection.enqueue(writer.toByteArray());
	}
}
