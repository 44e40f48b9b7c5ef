/*
 * Flashes one seat's player at a table for a given number of seconds: each poll of isFinished sets
 * that player's dirty flag on and off in 300 ms phases and clears it once the end time has passed.
 */
package unnamed;

public final class BlinkTimer implements ScheduledTask {
	final PokerTable target;
	final byte slot;
	private final long startTime;
	private final long endTime;

	public BlinkTimer(PokerTable target, byte slot, int duration) {
		this.target = target;
		this.slot = slot;
		this.startTime = System.currentTimeMillis();
		this.endTime = startTime + duration * 1000;
	}

	public final boolean isBlocking() {
		return false;
	}

	public final boolean isFinished() {
		long elapsed = System.currentTimeMillis() - startTime;
		boolean isFinished = (System.currentTimeMillis() > endTime);

		if (target.players[slot] != null) {
			// Even 300 ms phases highlight; for example elapsed 650 gives 2 (on) and elapsed 950
			// gives 3 (off).
			boolean highlight = (((elapsed / 300) & 1L) == 0x0);
			target.players[slot].dirty = !isFinished && highlight;
		}

		return isFinished;
	}
}
