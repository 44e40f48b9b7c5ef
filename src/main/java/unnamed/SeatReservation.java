/*
 * Holds a seat number and whether the reservation belongs to the player, and reads a
 * count-prefixed list of these from a ByteReader.
 */
package unnamed;

import java.util.Vector;

public final class SeatReservation {
   final byte seat;
   private final boolean own;

   public SeatReservation(byte type, boolean own) {
      this.seat = type;
      this.own = own;
   }

   public final boolean isOwn() {
      return this.own;
   }

   /**
    * A zero or negative count gives an empty Vector; otherwise each entry is read as the seat
    * followed by the own flag.
    */
   static Vector readList(ByteReader reader) {
      Vector flags = new Vector();
      int size;
      if ((size = (int)reader.readVarLong()) > 0) {
         int index = 0;

         while(true) {
            if (index >= size) {
               break;
            }

            byte seat = (byte)reader.readVarLong();
            boolean own = reader.readBoolean();
            flags.addElement(new SeatReservation(seat, own));
            ++index;
         }
      }

      return flags;
   }
}
