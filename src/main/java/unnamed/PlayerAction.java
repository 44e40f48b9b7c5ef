/*
 * Parses a player action on a table: table id, seat and action byte, then fields that depend on
 * the action. Fields not read keep their defaults of amount 0, cards null and showFolded false,
 * and any failure is rethrown as ParseException.
 */
package unnamed;

public final class PlayerAction extends TableMessage {
    private TableId tableId;
    public byte seat;
    public byte action;
    public long amount;
    public byte[] cards;
    public boolean showFolded;

    public PlayerAction(byte[] data) throws ParseException {
        final ByteReader reader = new ByteReader(data);

        try {
            this.tableId = reader.readTable();
            this.seat = (byte)reader.readVarLong();
            this.action = (byte)reader.readVarLong();
            // Action 0 reads a flag only for fast-fold tables, 6 and 7 read an amount, 8 reads a
            // byte array, and any other action carries nothing more.
            switch (this.action) {
                case 0: {
                    if (this.tableId.isFastFold()) {
                        this.showFolded = reader.readBoolean();
                    }
                    break;
                }
                case 6:
                case 7: {
                    this.amount = reader.readVarLong();
                    break;
                }

                case 8: {
                    this.cards = reader.readVarBytes();
                }
            }
        }
        catch (Throwable t) {
            throw new ParseException(t.getMessage());
        }
    }

    protected final TableId getTableId() {
        return this.tableId;
    }
}
