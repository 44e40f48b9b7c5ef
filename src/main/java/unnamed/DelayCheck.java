/*
 * Non-blocking scheduled task that counts as finished once more than 2000 milliseconds have passed
 * since it was built.
 */
package unnamed;

public final class DelayCheck implements ScheduledTask {
    private final long startTime;

    public DelayCheck() {
        this.startTime = System.currentTimeMillis();
    }

    public final boolean isBlocking() {
        return false;
    }

    public final boolean isFinished() {
        return System.currentTimeMillis() - this.startTime > 2000L;
    }
}
