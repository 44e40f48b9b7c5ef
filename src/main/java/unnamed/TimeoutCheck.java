package unnamed;

public final class TimeoutCheck implements Readiness {
    public final long startTime;

    public final boolean isReady() {
        return true;
    }

    public final boolean isEnabled() {
        if (System.currentTimeMillis() - this.startTime > 2500) {
            return true;
        }
        return false;
    }

    public TimeoutCheck() {
        this.startTime = System.currentTimeMillis();
    }
}
