package unnamed;

public final class RangeRecord extends RangeBase {
    public RangeRecord(byte kind, long start, long end, int count) {
        super(kind, start, end, count);
    }
}
