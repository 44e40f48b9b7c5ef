package unnamed;

/**
 * A blocking scheduled task that carries seat numbers and chip amounts and finishes 500
 * milliseconds after it is built.
 */
public final class PotChipsAnimation implements ScheduledTask {
    public final byte[] seats;
    public final long[] amounts;
    public final long createdAt;

    public final boolean isBlocking() {
        return true;
    }

    public final boolean isFinished() {
        // Strictly more than 500 ms must pass; the clock is read again on each call.
        if (System.currentTimeMillis() - this.createdAt > 500) {
            return true;
        }
        return false;
    }

    public PotChipsAnimation(byte[] data, long[] values) {
        this.seats = data;
        this.amounts = values;
        this.createdAt = System.currentTimeMillis();
    }
}
