package unnamed;

public final class RoomFlagUpdate extends RecordHook {
   private TableId id;
   private byte card;

   public RoomFlagUpdate(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader(data);

      try {
         this.id = reader.readTable();
         this.card = (byte)reader.readVarLong();
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final byte getFlag() {
      return this.card;
   }

   protected final TableId getTableId() {
      return this.id;
   }
}
