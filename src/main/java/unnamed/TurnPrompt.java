/*
 * Parses a RecordEntry and, when visited, queues itself on whichever table is open. If neither a
 * cash table nor a tournament room is open, it is dropped.
 */
package unnamed;

/**
 * <p>
 * Received record entry, passed on to the open table.
 * </p>
 */
public final class TurnPrompt implements ElementVisitor {

    /** the received entry */
    private final RecordEntry plan;


    public TurnPrompt(byte[] data) throws ParseException {
        ByteReader in = new ByteReader(data);
        try {
            this.plan = new RecordEntry(in);
        }
        catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }


    public final RecordEntry getTurn() {
        return this.plan;
    }


    public final void visit(AppFlow flow) {
        // The cash table comes first. The tournament room receives the prompt only when no cash
        // table is open.
        if (flow.game.cache.currentRoomState != null)
            flow.game.cache.currentRoomState.enqueue(this);
        else
        if (flow.game.tournament.currentRoom != null)
            flow.game.tournament.currentRoom.enqueue(this);
    }
}
