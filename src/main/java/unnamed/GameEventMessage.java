/*
 * Wire message carrying a tournament id and a string payload, parsed in the constructor and handed
 * to the table screen showing that tournament's table.
 */
package unnamed;

public final class GameEventMessage implements ElementVisitor {
   private final long tournamentId;
   public final String payload;

   public GameEventMessage(byte[] data) throws ParseException {
      // Reads a variable-length long, then a string; any failure becomes a ParseException with the
      // original message.
      ByteReader reader = new ByteReader(data);

      try {
         this.tournamentId = reader.readVarLong();
         this.payload = reader.readString();
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final void visit(AppFlow app) {
      PokerTable table;
      // Dropped unless the current tournament room belongs to a tournament with this id and the
      // table screen is showing.
      if ((table = app.game.tournament.currentRoom) != null && table.config.owner.isTournament() && table.config.owner.tournamentId == this.tournamentId && app.screen instanceof PokerTableScreen) {
         ((PokerTableScreen)app.screen).onEvent(this);
      }

   }
}
