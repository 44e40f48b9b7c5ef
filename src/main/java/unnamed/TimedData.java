package unnamed;

public final class TimedData implements ScheduledTask {
    public final byte[] data;
    public final long[] values;
    public final long createdAt;

    public final boolean isBlocking() {
        return true;
    }

    public final boolean isFinished() {
        if (System.currentTimeMillis() - this.createdAt > 500) {
            return true;
        }
        return false;
    }

    public TimedData(byte[] data, long[] values) {
        this.data = data;
        this.values = values;
        this.createdAt = System.currentTimeMillis();
    }
}
