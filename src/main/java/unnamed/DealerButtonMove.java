/*
 * Blocking scheduled animation of the dealer button between two seats; it is finished once more
 * than 500 ms have passed since construction.
 */
package unnamed;

public final class DealerButtonMove implements ScheduledTask {
   public final long startTime;
   public final byte fromSeat;
   public final byte toSeat;

   public DealerButtonMove(byte fromSeat, byte toSeat) {
      this.fromSeat = fromSeat;
      this.toSeat = toSeat;
      this.startTime = System.currentTimeMillis();
   }

   public final boolean isBlocking() {
      return true;
   }

   public final boolean isFinished() {
      return System.currentTimeMillis() - this.startTime > 500L;
   }
}
