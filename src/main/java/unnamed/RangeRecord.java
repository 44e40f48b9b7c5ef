package unnamed;

public final class RangeRecord extends MoneyRecord {
    public RangeRecord(byte kind, long start, long end, int count) {
        super(kind, start, end, count);
    }
}
