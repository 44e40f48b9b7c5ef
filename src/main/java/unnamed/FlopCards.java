/*
 * Parses a table message made of a table id followed by three varint values, each kept as a byte.
 * Any read failure is rethrown as a ParseException carrying the original message.
 */
package unnamed;

public final class FlopCards extends TableMessage {
   private TableId key;
   private byte[] cards;

   public FlopCards(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader(data);

      try {
         this.key = reader.readTable();
         this.cards = new byte[3];

         for(int index = 0; index < this.cards.length; ++index) {
            // The cast to byte keeps only the low eight bits of each decoded value.
            this.cards[index] = (byte)reader.readVarLong();
         }

      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   protected final TableId getTableId() {
      return this.key;
   }

   public final byte[] getCards() {
      return this.cards;
   }
}
