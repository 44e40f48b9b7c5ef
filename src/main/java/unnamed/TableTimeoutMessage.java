/*
 * Parses a table id and a delay in seconds, and turns the delay into an absolute expiry time when
 * the message is parsed. visit queues the message on the current tournament room only when that
 * room's owner id equals the parsed table id.
 */
package unnamed;

public final class TableTimeoutMessage implements ElementVisitor {

    private final TableId tableId;
    private final long expiryTime;

    public TableTimeoutMessage(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader(data);

        try {
            tableId = reader.readTable();
            // For example, a delay of 30 read at time T gives T + 30000 ms.
            expiryTime = System.currentTimeMillis() + reader.readVarLong() * 1000L;
        } catch (Throwable e) {
            throw new ParseException(e.toString());
        }
    }

    public final void visit(AppFlow flow) {
        PokerTable table;
        if ((table = flow.game.tournament.currentRoom) != null && table.config.owner.equals(tableId)) {
            table.enqueue(this);
        }
    }

    public final long getExpiryTime() {
        return expiryTime;
    }
}
