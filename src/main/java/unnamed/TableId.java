package unnamed;

// Identifies a table by type and two numbers
public final class TableId {

    final byte type;
    public final long offset;
    public final long length;

    public TableId(byte type, long offset, long length) {
        this.type = type;
        this.offset = offset;
        this.length = length;
    }

    public final boolean isPrimary() {
        return (type == 1);
    }

    public final boolean isSecondary() {
        return (type == 2);
    }

    public final long getOffset() {
        return offset;
    }

    public final boolean equals(Object other) {
        if (other == null || (! (other instanceof TableId)))
            return false;
        TableId o = (TableId) other;
        return type == o.type && length == o.length
                && offset == o.offset;
    }

    public final int hashCode() {
        return (int) ((offset & 0xFF) << 24 | length & 0xFFFFFF | type);
    }

}
