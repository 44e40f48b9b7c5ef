/*
 * Packs four flags into a byte and unpacks them again. fromByte reads bits 1, 2 and 4 and counts
 * the fourth flag as set when either bit of mask 24 is set, while toByte writes both bits 8 and 16
 * for that flag. Instances never change after construction, and ALL has every flag set.
 */
package unnamed;

public final class BitFlags {
   private final boolean flagOne;
   private final boolean flagTwo;
   private final boolean flagFour;
   private final boolean flagEighteen;
   public static BitFlags ALL = new BitFlags(true, true, true, true);

   public static BitFlags fromByte(byte value) {
      // Example: value 9 (8|1) sets flagOne and flagEighteen, and toByte then returns 1|8|16 = 25,
      // not 9.
      return new BitFlags((value & 1) > 0, (value & 2) > 0, (value & 4) > 0, (value & 24) > 0);
   }

   public BitFlags(boolean flagOne, boolean flagTwo, boolean flagFour, boolean flagEighteen) {
      this.flagOne = flagOne;
      this.flagTwo = flagTwo;
      this.flagFour = flagFour;
      this.flagEighteen = flagEighteen;
   }

   public final byte toByte() {
      int bits = 0;
      if(this.flagOne) {
         // Plain assignment is enough here because bits is still 0 at this point.
         bits = 1;
      }

      if(this.flagTwo) {
         bits |= 2;
      }

      if(this.flagFour) {
         bits |= 4;
      }

      if(this.flagEighteen) {
         bits |= 8;
         bits |= 16;
      }

      return (byte)bits;
   }

   public final boolean getFlagOne() {
      return this.flagOne;
   }

   public final boolean getFlagTwo() {
      return this.flagTwo;
   }

   public final boolean getFlagFour() {
      return this.flagFour;
   }

   public final boolean getFlagEighteen() {
      return this.flagEighteen;
   }
}
