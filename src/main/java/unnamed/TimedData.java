package unnamed;

public final class TimedData implements Readiness {
    public final byte[] data;
    public final long[] values;
    public final long createdAt;

    public final boolean isReady() {
        return true;
    }

    public final boolean isEnabled() {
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
