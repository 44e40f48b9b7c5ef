package unnamed;

// reports enabled once five seconds have passed since creation
public final class TimedLock implements ScheduledTask {
	private final long createdAt = System.currentTimeMillis();
	public final TextLayout game;

	public TimedLock(TextLayout message) {
		this.game = message;
	}

	public final boolean isBlocking() {
		return false;
	}

	public final boolean isFinished() {
		return System.currentTimeMillis() - createdAt > 5000L;
	}
}
