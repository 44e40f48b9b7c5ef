/*
 * When run, queues on the connection one packet built from the stored opcode and table id.
 */
package unnamed;

public final class ParamCommand implements ResultListener {
    private final TableId tableId;
    private final byte opcode;

    public ParamCommand(TableId tableId, byte opcode) { this.tableId = tableId; this.opcode = opcode; }

    public final void onResult(ServerConnection connection) { connection.enqueue(new PacketWriter(opcode, tableId).toByteArray()); }
}
