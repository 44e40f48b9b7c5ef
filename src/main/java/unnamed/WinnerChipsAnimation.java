/*
 * Holds seat numbers and amounts and times itself from construction. It blocks while it runs and
 * reports finished once more than 500 ms have passed.
 */
package unnamed;

public final class WinnerChipsAnimation implements ScheduledTask {
    public final byte[] seats;
    public final long[] amounts;
    public final long createdAt;

    public WinnerChipsAnimation(byte[] bytes, long[] longs) {
        // Both arrays are kept by reference, so later changes by the caller show here.
        this.seats = bytes;
        this.amounts = longs;

        this.createdAt = System.currentTimeMillis();
    }

    public boolean isBlocking() {
        return true;
    }

    public boolean isFinished() {
        // Built at time t, it reports finished from t+501 ms on. At exactly 500 ms it is still
        // running.
        return System.currentTimeMillis() - this.createdAt > 500L;
    }
}
