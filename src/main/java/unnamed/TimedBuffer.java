package unnamed;

public final class TimedBuffer implements ScheduledTask {
    public final byte[] bytes;
    public final long[] longs;
    public final long createdAt;

    public TimedBuffer(byte[] bytes, long[] longs) {
        this.bytes = bytes;
        this.longs = longs;

        this.createdAt = System.currentTimeMillis();
    }

    public boolean isBlocking() {
        return true;
    }

    public boolean isFinished() {
        return System.currentTimeMillis() - this.createdAt > 500L;
    }
}
