/*
 * Parses a table message that deals one card: the table id, then the card value. Any read failure
 * becomes a ParseException carrying the cause's message.
 */
package unnamed;

public final class TurnCard extends TableMessage {
   private TableId id;
   private byte card;

   public TurnCard(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader(data);

      try {
         this.id = reader.readTable();
         // The var long is narrowed to a byte, so only its low 8 bits are kept.
         this.card = (byte)reader.readVarLong();
      } catch (Throwable e) {
         throw new ParseException(e.getMessage());
      }
   }

   public final byte getCard() {
      return this.card;
   }

   protected final TableId getTableId() {
      return this.id;
   }
}
