/*
 * Reads a game entry in fixed order (id, amount, flag, label, two flags); the amount stays private
 * and is exposed only through formatValue as decimal text, optionally prefixed with a dollar sign.
 */
package unnamed;

public final class SpinGameInfo {
   public final long id;
   private final long amount;
   public final boolean flagOne;
   public final String label;
   public final boolean flagTwo;
   public final boolean flagThree;

   public SpinGameInfo(ByteReader reader) {
      this.id = reader.readVarLong();
      this.amount = reader.readVarLong();
      this.flagOne = reader.readBoolean();
      this.label = reader.readString();
      this.flagTwo = reader.readBoolean();
      this.flagThree = reader.readBoolean();
   }

   public final String formatValue(boolean withDollar) {
      return (new StringBuffer()).append(withDollar?"$":"").append(RecordEntry.formatDecimal(this.amount)).toString();
   }
}
