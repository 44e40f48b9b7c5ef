package unnamed;

public final class TimedEvent extends MoneyRecord {
   public TimedEvent(byte category, long low, long high, int level) {
      super(category, low, high, level);
   }
}
