package unnamed;

public final class RoomFlagUpdate extends RecordHook {
   private TableId id;
   private byte flag;

   public RoomFlagUpdate(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader(data);

      try {
         this.id = reader.readTable();
         this.flag = (byte)((int)reader.readVarLong());
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final byte getFlag() {
      return this.flag;
   }

   protected final TableId getRecord() {
      return this.id;
   }
}
