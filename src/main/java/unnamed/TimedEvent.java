package unnamed;

public final class TimedEvent extends MoneyRecord {
   public TimedEvent(byte kind, long time, long duration, int value) {
      super(kind, time, duration, value);
   }
}
