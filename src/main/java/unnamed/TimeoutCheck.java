/*
 * Blocking scheduled task that reports finished once more than 2500 milliseconds have passed since
 * it was constructed.
 */
package unnamed;

public final class TimeoutCheck implements ScheduledTask {
    public final long startTime;

    public final boolean isBlocking() {
        return true;
    }

    public final boolean isFinished() {
        if (System.currentTimeMillis() - this.startTime > 2500) {
            return true;
        }
        return false;
    }

    public TimeoutCheck() {
        this.startTime = System.currentTimeMillis();
    }
}
