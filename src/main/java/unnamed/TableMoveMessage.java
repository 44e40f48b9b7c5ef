/*
 * Parses a move between two tables. If the open tournament room is the source table, it asks the
 * tournament to join the destination by its table number; otherwise it does nothing.
 */
package unnamed;

public final class TableMoveMessage implements ElementVisitor {
   private final TableId fromTable;
   private final TableId toTable;

   public TableMoveMessage(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader(data);

      try {
         this.fromTable = reader.readTable();
         this.toTable = reader.readTable();
      } catch (Throwable e) {
         throw new ParseException(e.toString());
      }
   }

   public final void visit(AppFlow context) {
      PokerTable table = context.game.tournament.currentRoom;
      if(table != null && table.config.owner.equals(this.fromTable)) {
         context.game.tournament.requestJoin(this.toTable.tableNumber);
      }

   }
}
