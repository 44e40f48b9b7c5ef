package unnamed;

import java.util.Vector;

public final class ByteFlag {
   final byte type;
   private final boolean own;

   public ByteFlag(byte type, boolean own) {
      this.type = type;
      this.own = own;
   }

   public final boolean isEnabled() {
      return this.own;
   }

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
            flags.addElement(new ByteFlag(seat, own));
            ++index;
         }
      }

      return flags;
   }
}
