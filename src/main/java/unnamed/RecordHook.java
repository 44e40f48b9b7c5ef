package unnamed;

/**
 * <p>
 * Base for messages addressed to a table; the message is passed to the open table whose id matches.
 * </p>
 */
abstract class RecordHook implements ElementVisitor {


    protected abstract TableId getRecord();


    public void visit(AppFlow nc) {
        PokerTable s = nc.game.cache.currentRoomState;
        if (s != null && s.config.owner.equals(this.getRecord())) {
            s.enqueue(this);
            return;
        }
        if ((s = nc.game.scheduler.currentRoom) != null && s.config.owner.equals(this.getRecord())) {
            s.enqueue(this);
        }
    }
}
