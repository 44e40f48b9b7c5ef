package unnamed;

public final class DelayCheck implements Readiness {
    private final long startTime;

    public DelayCheck() {
        this.startTime = System.currentTimeMillis();
    }

    public final boolean isReady() {
        return false;
    }

    public final boolean isEnabled() {
        return System.currentTimeMillis() - this.startTime > 2000L;
    }
}
