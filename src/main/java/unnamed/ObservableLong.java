/*
 * Holds a long and passes the new value to every registered TimeListener whenever it changes;
 * setting the same value notifies nobody. Because it is itself a TimeListener, one instance can
 * follow another through onTick.
 */
package unnamed;

public final class ObservableLong implements TimeListener {
	public long value = 0L;
	private TimeListener[] listeners;
	private int listenerCount;

	public ObservableLong() {

	}

	public final void addListener(TimeListener listener) {
		if (this.listeners == null) {
			this.listeners = new TimeListener[2];
		}

		// The array starts at 2 slots and grows by 2 when full, copying the existing entries.
		// Duplicates are stored again and are called once for each copy.
		if (this.listenerCount + 1 > this.listeners.length) {
			TimeListener[] grown = new TimeListener[this.listeners.length + 2];

			for (int i = 0; i < this.listenerCount; ++i) {
				grown[i] = this.listeners[i];
			}

			this.listeners = grown;
		}

		this.listeners[this.listenerCount] = listener;
		++this.listenerCount;
	}

	public final void setValue(long newValue) {
		if (this.value != newValue) {
			this.value = newValue;

			for (int i = 0; i < this.listenerCount; ++i) {
				this.listeners[i].onTick(this.value);
			}

		}
	}

	public final void increase(int amount) {
		this.setValue(this.value + (long) amount);
	}

	public final void decrease(int amount) {
		this.setValue(this.value - (long) amount);
	}

	public final void onTick(long newValue) {
		this.setValue(newValue);
	}
}
