/*
 * Immutable base record of a category byte, a low and a high amount and a level, all fixed by the
 * constructor.
 */
package unnamed;

public abstract class MoneyRecord {
    public final byte category;
    public final long low;
    public final long high;
    public final int level;

    public MoneyRecord(byte category, long low, long high, int level) {
        this.category = category;
        this.low = low;
        this.high = high;
        this.level = level;
    }
}
