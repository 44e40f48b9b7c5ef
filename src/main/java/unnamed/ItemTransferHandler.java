package unnamed;

public final class ItemTransferHandler implements ElementVisitor {
   private final TableId key;
   private final TableId value;

   public ItemTransferHandler(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader(data);

      try {
         this.key = reader.readTable();
         this.value = reader.readTable();
      } catch (Throwable e) {
         throw new ParseException(e.toString());
      }
   }

   public final void visit(AppFlow context) {
      PokerTable table = context.game.scheduler.currentRoom;
      if(table != null && table.config.owner.equals(this.key)) {
         context.game.scheduler.requestJoin(this.value.length);
      }

   }
}
