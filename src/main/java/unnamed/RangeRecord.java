/*
 * Final MoneyRecord that passes category, low, high and level straight to the parent.
 */
package unnamed;

public final class RangeRecord extends MoneyRecord {
    public RangeRecord(byte category, long low, long high, int level) {
        super(category, low, high, level);
    }
}
