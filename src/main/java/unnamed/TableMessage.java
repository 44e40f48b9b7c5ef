package unnamed;

/**
 * <p>
 * Base for messages addressed to a table; the message is passed to the open table whose id matches.
 * </p>
 */
abstract class TableMessage implements ElementVisitor {


    protected abstract TableId getTableId();


    public void visit(AppFlow flow) {
        PokerTable table = flow.game.cache.currentRoomState;
        if (table != null && table.config.owner.equals(this.getTableId())) {
            table.enqueue(this);
            return;
        }
        if ((table = flow.game.tournament.currentRoom) != null && table.config.owner.equals(this.getTableId())) {
            table.enqueue(this);
        }
    }
}
