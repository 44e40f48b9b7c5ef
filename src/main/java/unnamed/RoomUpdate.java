/*
 * Parses a table key and rebuy offer, then hands itself to the tournament's current room only when
 * that room's owner equals the key. With no room, or a different room, the update is dropped.
 */
package unnamed;

public final class RoomUpdate implements ElementVisitor {
   private final RebuyOffer payload;
   private final TableId key;

   public RoomUpdate(byte[] data) throws ParseException {
      ByteReader reader = new ByteReader(data);

      try {
         this.key = reader.readTable();
         this.payload = new RebuyOffer(reader);
      } catch (Throwable e) {
         throw new ParseException(e.toString());
      }
   }

   public final void visit(AppFlow client) {
      PokerTable room = client.game.tournament.currentRoom;
      if (room != null) {
         if (!room.config.owner.equals(this.key)) {
            return;
         }

         room.enqueue(this);
      }
   }

   public final RebuyOffer getPayload() {
      return this.payload;
   }
}
