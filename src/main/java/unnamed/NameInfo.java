package unnamed;

public final class NameInfo {
   public final long timestamp;
   private final long rawValue;
   public final boolean flagOne;
   public final String label;
   public final boolean flagTwo;
   public final boolean flagThree;

   public NameInfo(DataReader reader) {
      this.timestamp = reader.readLong();
      this.rawValue = reader.readLong();
      this.flagOne = reader.readBoolean();
      this.label = reader.readString();
      this.flagTwo = reader.readBoolean();
      this.flagThree = reader.readBoolean();
   }

   public final String formatValue(boolean withDollar) {
      return (new StringBuffer()).append(withDollar?"$":"").append(Formatter.formatDecimal(this.rawValue)).toString();
   }
}
