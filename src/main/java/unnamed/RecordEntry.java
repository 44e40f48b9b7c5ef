/*
 * Holds one record decoded from a ByteReader, plus static helpers that turn amounts kept in
 * hundredths into short display strings. The constructor reads its fields strictly in stream
 * order, so any change to it must match the encoder. The formatting helpers do not touch the
 * record and share formatDecimal and padThree.
 */
package unnamed;

public final class RecordEntry {
   public TableId owner;
   public byte kind;
   public TimedEffect value;
   public byte[] bytes;
   public long rangeStart;
   public long rangeEnd;
   public boolean resolved;

   /**
    * Reads the owner, the kind, a TimedEffect, one code byte and an optional second code byte. The
    * two range values are present in the stream only when the second byte is 6 or 7, and are 0
    * otherwise.
    */
   private RecordEntry(ByteReader reader, byte marker) {
      this.owner = reader.readTable();
      this.kind = (byte)reader.readVarLong();
      this.value = new TimedEffect(reader);
      byte first = (byte)reader.readVarLong();
      if(reader.readBoolean()) {
         byte second = (byte)reader.readVarLong();
         this.bytes = new byte[]{first, second};
         if(second != 6 && second != 7) {
            this.rangeStart = 0L;
            this.rangeEnd = 0L;
         } else {
            this.rangeStart = reader.readVarLong();
            this.rangeEnd = reader.readVarLong();
         }
      } else {
         this.bytes = new byte[]{first};
         this.rangeStart = 0L;
         this.rangeEnd = 0L;
      }

      this.resolved = false;
   }

   public final byte getKind() {
      return this.kind;
   }

   public final byte[] getBytes() {
      return this.bytes;
   }

   public final long getRangeStart() {
      return this.rangeStart;
   }

   public final long getRangeEnd() {
      return this.rangeEnd;
   }

   public final boolean isResolved() {
      return this.resolved;
   }

   public final TimedEffect getValue() {
      return this.value;
   }

   RecordEntry(ByteReader reader) {
      this(reader, (byte)0);
   }

   public RecordEntry() {
   }

   /**
    * Formats hundredths as a decimal with up to two places: 12345 gives 123.45, 1205 gives 12.05,
    * and 1200 gives 12 because zero cents are dropped.
    */
   public static String formatDecimal(long amount) {
      int cents = (int)(amount % 100L);
      long whole = amount / 100L;
      StringBuffer buffer = new StringBuffer();
      buffer.append(whole);
      if(cents != 0) {
         buffer.append('.');
         if(cents < 10) {
            buffer.append('0');
         }

         buffer.append(cents);
      }

      return buffer.toString();
   }

   /**
    * Left-pads to three digits for the group after a comma: 5 gives 005 and 42 gives 042.
    */
   private static String padThree(long value) {
      if(value > 99L) {
         return (new StringBuffer()).append("").append(value).toString();
      } else {
         return value > 9L?(new StringBuffer()).append("0").append(value).toString():(new StringBuffer()).append("00").append(value).toString();
      }
   }

   /**
    * Puts a comma between thousands and units. At 1,000,000.00 and above it shows '>' with
    * millions, so 250000000 gives >2,5M. With grouped set, values from 10,000.00 drop the cents,
    * so 1234500 gives 12,345. From 1,000.00, cents are kept only below 10,000.00 and only when
    * nonzero, so 123456 gives 1,234.56. Smaller amounts go to formatDecimal.
    */
   public static String formatAmount(long amount, boolean grouped) {
      if(amount >= 100000000L) {
         long millions = amount / 100000000L;
         long rest = (amount - millions * 100000000L) / 100000L;
         return (new StringBuffer()).append(">").append(millions).append(",").append(rest > 100L?Long.toString(rest / 100L):padThree(rest)).append("M").toString();
      } else if(grouped && amount >= 1000000L && amount < 100000000L) {
         long thousands = amount / 100000L;
         long units = (amount - thousands * 100000L) / 100L;
         return (new StringBuffer()).append(thousands).append(",").append(padThree(units)).toString();
      } else if(amount >= 100000L && amount < 100000000L) {
         long thousands = amount / 100000L;
         long units = (amount - thousands * 100000L) / 100L;
         long cents = amount - thousands * 100000L - units * 100L;
         return cents != 0L && thousands < 10L?(new StringBuffer()).append(thousands).append(",").append(padThree(units)).append(".").append(cents > 9L?(new StringBuffer()).append("").append(cents).toString():(new StringBuffer()).append("0").append(cents).toString()).toString():(new StringBuffer()).append(thousands).append(",").append(padThree(units)).toString();
      } else {
         return formatDecimal(amount);
      }
   }

   public static String formatPlain(long amount) {
      return formatAmount(amount, false);
   }

   /**
    * Compact form with a K or M suffix: 250000000 gives >2,5M, 25000000 gives 250K, 1250000 gives
    * 12,5K, 123456 gives 1,23K and 105000 gives 1,05K. 12345 gives 123 with the cents dropped, and
    * amounts below 100.00 go to formatDecimal.
    */
   public static String formatShort(long amount) {
      if(amount >= 100000000L) {
         long millions = amount / 100000000L;
         long rest = (amount - millions * 100000000L) / 100000L;
         return (new StringBuffer()).append(">").append(millions).append(rest > 100L?(new StringBuffer()).append(",").append(Long.toString(rest / 100L)).toString():"").append("M").toString();
      } else if(amount >= 10000000L && amount < 100000000L) {
         return (new StringBuffer()).append(amount / 100000L).append("K").toString();
      } else if(amount >= 1000000L && amount < 10000000L) {
         long thousands = amount / 100000L;
         long tenths = (amount - thousands * 100000L) / 10000L;
         return tenths != 0L?(new StringBuffer()).append(thousands).append(",").append(tenths).append("K").toString():(new StringBuffer()).append(thousands).append("K").toString();
      } else if(amount >= 100000L && amount < 1000000L) {
         long thousands = amount / 100000L;
         long hundredths;
         if((hundredths = (amount - thousands * 100000L) / 1000L) > 9L) {
            return (new StringBuffer()).append(thousands).append(",").append(hundredths).append("K").toString();
         } else {
            return hundredths == 0L?(new StringBuffer()).append(thousands).append("K").toString():(new StringBuffer()).append(thousands).append(",0").append(hundredths).append("K").toString();
         }
      } else {
         return amount >= 10000L && amount < 100000L?(new StringBuffer()).append("").append(amount / 100L).toString():formatDecimal(amount);
      }
   }
}
