package unnamed;

public final class ItemTransferHandler implements Handler {
   private final Key key;
   private final Key value;

   public ItemTransferHandler(byte[] data) throws ParseException {
      DataReader reader = new DataReader(data);

      try {
         this.key = reader.readKey();
         this.value = reader.readKey();
      } catch (Throwable e) {
         throw new ParseException(e.toString());
      }
   }

   public final void visit(Context context) {
      PokerTable table = context.services.scheduler.table;
      if(table != null && table.info.key.equals(this.key)) {
         context.services.scheduler.switchTable(this.value.code);
      }

   }
}
