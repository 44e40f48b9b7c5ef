/*
 * Decodes one record from a ByteReader in a fixed field order and stamps an absolute expiry time
 * at construction. A local record reads a locked flag and builds its TableStakes token from the
 * key alone. A remote record is never locked and reads three ids into the token instead.
 */
package unnamed;

/**
 * Record read from a {@link ByteReader}: a key, a lifetime in seconds and an
 * optional list of entries with a label and a size range.
 */
public final class ExpiringRecord {
    public long expiresAt;
    public final boolean locked;
    public boolean enabled;
    public final byte kind;
    public final String label;
    public final KeyValue[] items;
    public final int minSize;
    public final int maxSize;
    public final byte mode;

    private long ttlSeconds;

    final TableStakes token;

    public ExpiringRecord(ByteReader r) {
        byte primaryKey = (byte) r.readVarLong();
        boolean isLocal = r.readBoolean();
        this.enabled = isLocal;

        if (isLocal) {
            // The first of the two local flags is read and discarded, so the reads that follow
            // stay aligned with the stream.
            r.readBoolean();
            this.locked = r.readBoolean();
            token = new TableStakes((byte) -1, primaryKey, 0, 0, 0);
        } else {
            long entityId = r.readVarLong();
            long recordId = r.readVarLong();
            long protoId = r.readVarLong();
            this.locked = false;
            token = new TableStakes((byte) -1, primaryKey, entityId, recordId, protoId);
        }

        this.ttlSeconds = r.readVarLong();
        // Expiry is the wall-clock time at decode plus the lifetime, e.g. a lifetime of 30 gives
        // now + 30000 ms.
        this.expiresAt = System.currentTimeMillis() + (ttlSeconds * 1000L);

        // Without a header the record gets mode 0, kind -1, no items, an empty label and a 0 to 0
        // range.
        boolean hasHeader = r.readBoolean();
        if (hasHeader) {
            this.mode = (byte) r.readVarLong();
            this.kind = (byte) r.readVarLong();
            int itemCount = (int) r.readVarLong();
            this.items = new KeyValue[itemCount];
            for (int i = 0; i < itemCount; i++) {
                items[i] = new KeyValue(r, kind);
            }
            this.label = r.readString();

            // The size range is optional even inside a header and defaults to 0 to 0.
            boolean hasRange = r.readBoolean();
            if (hasRange) {
                this.minSize = (int) r.readVarLong();
                this.maxSize = (int) r.readVarLong();
            } else {
                this.minSize = 0;
                this.maxSize = 0;
            }
        } else {
            this.mode = 0;
            this.kind = -1;
            this.items = new KeyValue[0];
            this.label = "";
            this.minSize = 0;
            this.maxSize = 0;
        }
    }
}
