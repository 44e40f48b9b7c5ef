/*
 * Tracks a sum split into available and in-use parts. The setters reject negatives, consume moves
 * money into use, and release returns all of it.
 */
package unnamed;

public final class Balance {
	public long available;
	public long inUse;

	public Balance(long available, long inUse) {
		this.available = available;
		this.inUse = inUse;
	}

	public final long getAvailable() {
		return available;
	}

	public final void setAvailable(long available) {
		if (available < 0L)
			throw new IllegalArgumentException("Illegal available sum");
		this.available = available;
	}

	public final void setInUse(long inUse) {
		if (inUse < 0L)
			throw new IllegalArgumentException("Illegal in use sum");
		this.inUse = inUse;
	}

	public final void consume(long sum) {
		if (sum < 0L)
			throw new IllegalArgumentException("Illegal sum to use");
		// Clamped: consuming 150 with 100 available moves 100, leaving 0 available.
		if (sum > available) {
			sum = available;
		}
		available -= sum;
		inUse += sum;
	}

	public final void release() {
		available += inUse;
		inUse = 0L;
	}
}
