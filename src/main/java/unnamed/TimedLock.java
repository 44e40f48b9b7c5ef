package unnamed;

// reports enabled once five seconds have passed since creation
public final class TimedLock implements Readiness {
	private final long createdAt = System.currentTimeMillis();
	public final TextLayout game;

	public TimedLock(TextLayout message) {
		this.game = message;
	}

	public final boolean isReady() {
		return false;
	}

	public final boolean isEnabled() {
		return System.currentTimeMillis() - createdAt > 5000L;
	}
}
