/*
 * Plain holder of four mutable values; reset zeroes velocity and pendingMove, stores the given
 * anchor and records the current wall-clock time in milliseconds.
 */
package unnamed;

final class FlingState {
   int velocity;
   int pendingMove;
   int anchor;
   long startTime;

   private FlingState(byte marker) {
   }

   public final void reset(int anchor) {
      this.velocity = 0;
      this.pendingMove = 0;
      this.anchor = anchor;
      this.startTime = System.currentTimeMillis();
   }

   FlingState() {
      this((byte)0);
   }
}
