/*
 * Reads a tournament id and then an auto-restore flag, turning any read failure into a
 * ParseException. visit forwards the marker to the current PokerTableScreen only when the open
 * tournament room belongs to a tournament with the same id.
 */
package unnamed;

public final class RestoreMarker implements ElementVisitor {

    public final boolean autoRestore;
    private final long tournamentId;

    public RestoreMarker(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader(data);
        try {
          this.tournamentId = reader.readVarLong();
          this.autoRestore = reader.readBoolean();
        } catch(Throwable e) {
          throw new ParseException(e.getMessage());
        }
    }

    public final void visit(AppFlow context) {
        PokerTable table = context.game.tournament.currentRoom;
        if (table != null && table.config.owner.isTournament() &&
              table.config.owner.tournamentId == this.tournamentId &&
              context.screen instanceof PokerTableScreen) {
              ((PokerTableScreen)context.screen).onEvent(this);
        }
    }
}
