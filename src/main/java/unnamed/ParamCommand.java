package unnamed;

public final class ParamCommand implements ResultListener {
    private final TableId session;
    private final byte opcode;

    public ParamCommand(TableId session, byte opcode) { this.session = session; this.opcode = opcode; }

    public final void onResult(ServerConnection connection) { connection.enqueue(new PacketWriter(opcode, session).toByteArray()); }
}
