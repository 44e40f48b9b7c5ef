/*
 * Extends the entry read by SimpleEntry with a kind byte and an optional pair of varint offsets.
 * The offsets are zero when withOffsets is false, and isFailed is always false.
 */
package unnamed;

public final class TimedPacket extends SimpleEntry {
   private final int offsetX;
   private final int offsetY;
   private final byte kind;

   TimedPacket(ByteReader reader, boolean withOffsets) {
      super(reader);
      // The varint is narrowed to a byte, so only its low 8 bits are kept.
      this.kind = (byte)reader.readVarLong();
      if (withOffsets) {
         this.offsetX = (int)reader.readVarLong();
         this.offsetY = (int)reader.readVarLong();
      } else {
         this.offsetX = 0;
         this.offsetY = 0;
      }
   }

   public final boolean isFailed() {
      return false;
   }

   public final byte getKind2() {
      return this.kind;
   }

   public final int getOffsetX() {
      return this.offsetX;
   }

   public final int getOffsetY() {
      return this.offsetY;
   }
}
