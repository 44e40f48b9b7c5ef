/*
 * Parses a table event from its opcode and raw bytes. The table id is read first, then, for every
 * opcode except 19, a seat number, followed by an extra varint for opcode 6 that is read and
 * dropped, or a seconds value for opcode 25.
 */
package unnamed;

public final class InboundMessage extends TableMessage {
    public byte opcode;
    private TableId tableId;
    public byte seat;
    public short seconds;

    public InboundMessage(byte opcode, byte[] data) throws ParseException {
        this.opcode = opcode;
        ByteReader reader = new ByteReader(data);

        try {
            this.tableId = reader.readTable();
            if (opcode == 19) {
                return;
            }

            this.seat = (byte) reader.readVarLong();
            switch (opcode) {
                case 6:
                    reader.readVarLong();
                    break;
                case 25:
                    this.seconds = (short) reader.readVarLong();
            }

        } catch (Throwable failure) {
            // Any read or cast failure is rethrown as a ParseException carrying only the message.
            throw new ParseException(failure.getMessage());
        }
    }

    protected final TableId getTableId() {
        return this.tableId;
    }
}
