/*
 * Immutable holder for a single int value.
 */
package unnamed;

public final class ValueBox
{
	public final int value;

	public ValueBox(final int value) {
		this.value = value;
	}
}
