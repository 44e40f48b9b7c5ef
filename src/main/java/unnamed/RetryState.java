package unnamed;

final class RetryState {
   int retries;
   int failures;
   int mode;
   long startTime;

   private RetryState(byte marker) {
   }

   public final void reset(int mode) {
      this.retries = 0;
      this.failures = 0;
      this.mode = mode;
      this.startTime = System.currentTimeMillis();
   }

   RetryState() {
      this((byte)0);
   }
}
