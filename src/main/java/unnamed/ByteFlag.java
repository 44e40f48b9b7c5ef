package unnamed;

import java.util.Vector;

public final class ByteFlag {
   final byte type;
   private final boolean enabled;

   public ByteFlag(byte type, boolean enabled) {
      this.type = type;
      this.enabled = enabled;
   }

   public final boolean isEnabled() {
      return this.enabled;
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

            byte type = (byte)((int)reader.readVarLong());
            boolean enabled = reader.readBoolean();
            flags.addElement(new ByteFlag(type, enabled));
            ++index;
         }
      }

      return flags;
   }
}
