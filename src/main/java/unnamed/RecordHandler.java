/*
 * Parses a record into its table id and entry, then, when visited, queues itself on the open room
 * whose owner matches that id.
 */
package unnamed;

// Routes one incoming record to the table it belongs to
public final class RecordHandler implements ElementVisitor {

    private final boolean primary;
    private final TableId table;
    private final SimpleEntry store;

    public RecordHandler(boolean primary, byte[] bytes) throws ParseException {
        this.primary = primary;
        ByteReader in = new ByteReader(bytes);
        try {
            table = in.readTable();
            store = primary
                    ? new TimedPacket(in, false)
                    : new SimpleEntry(in);
        } catch (Throwable ex) {
            throw new ParseException(ex.getMessage());
        }
    }

    public final SimpleEntry getEntry() {
        return store;
    }

    // Passes this record to the matching table
    public final void visit(AppFlow flow) {
        PokerTable target;
        // Primary records go to the current tournament room and others to the cached room state;
        // nothing happens if that room is absent or owned by another table.
        if ((target = primary ? flow.game.tournament.currentRoom : flow.game.cache.currentRoomState) != null
                && target.config.owner.equals(table))
            target.enqueue(this);
    }

}
