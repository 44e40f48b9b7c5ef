package unnamed;

// reports enabled once five seconds have passed since creation
public final class TimedMessage implements ScheduledTask {
	private final long createdAt = System.currentTimeMillis();
	public final TextLayout message;

	public TimedMessage(TextLayout message) {
		this.message = message;
	}

	public final boolean isBlocking() {
		return false;
	}

	public final boolean isFinished() {
		return System.currentTimeMillis() - createdAt > 5000L;
	}
}
