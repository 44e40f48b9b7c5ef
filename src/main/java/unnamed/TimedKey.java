package unnamed;

public final class TimedKey implements ScheduledTask {
   public final long pressedAt;
   public final byte keyCode;
   public final byte kind;

   public TimedKey(byte fromSeat, byte toSeat) {
      this.keyCode = fromSeat;
      this.kind = toSeat;
      this.pressedAt = System.currentTimeMillis();
   }

   public final boolean isBlocking() {
      return true;
   }

   public final boolean isFinished() {
      return System.currentTimeMillis() - this.pressedAt > 500L;
   }
}
