/*
 * Parses an offer record: start and end values, an enabled flag that controls a block of tracked
 * entries, and then a count-prefixed list of seat bytes. When enabled, each entry gives an index
 * and a flag, plus one more boolean per entry when kind is 0, of which only the last is kept. The
 * entry arrays start at no more than 16 slots and double as needed, so a large announced count is
 * not allocated up front. The record stamps its creation time, and disable can turn enabled off
 * later.
 */
package unnamed;

import java.util.Vector;

// Header record with optional indexed flags and a list of byte items
public final class RebuyOffer {

    public final int start;
    public final int end;
    public boolean enabled;
    public final long timestamp;
    private final int[] indices;
    private final boolean[] flags;
    private final boolean hasFlag;
    public final Vector items = new Vector();
    public boolean dirty = false;

    public RebuyOffer(ByteReader reader) {
        // The local receive time, not a value from the wire.
        timestamp = System.currentTimeMillis();
        start = (int) reader.readVarLong();
        end = (int) reader.readVarLong();
        enabled = reader.readBoolean();
        if (enabled) {
            byte kind = (byte) reader.readVarLong();
            long trackCount = reader.readVarLong();
            // A count that does not fit in an int is rejected before anything is allocated.
            if (trackCount < 0 || trackCount > Integer.MAX_VALUE)
                throw new IllegalArgumentException("Invalid track count");
            int numTracks = (int) trackCount;
            // Arrays grow as entries are read, up to the announced count
            int[] readIndices = new int[Math.min(numTracks, 16)];
            boolean[] readFlags = new boolean[readIndices.length];
            boolean extraFlag = false;
            for (int i = 0; i < numTracks; i++) {
                // When the arrays are full they double but never exceed the count, so 40 entries
                // grow 16, 32, 40.
                if (i == readIndices.length) {
                    int cap = (int) Math.min(numTracks,
                            2L * readIndices.length);
                    int[] grownIndices = new int[cap];
                    System.arraycopy(readIndices, 0, grownIndices, 0, i);
                    readIndices = grownIndices;
                    boolean[] grownFlags = new boolean[cap];
                    System.arraycopy(readFlags, 0, grownFlags, 0, i);
                    readFlags = grownFlags;
                }
                readIndices[i] = (int) reader.readVarLong();
                readFlags[i] = reader.readBoolean();
                // Each kind-0 entry overwrites extraFlag, so the value from the last entry wins.
                if (kind == 0)
                    extraFlag = reader.readBoolean();
            }
            indices = readIndices;
            flags = readFlags;
            hasFlag = extraFlag;
        } else {
            indices = new int[0];
            flags = new boolean[0];
            hasFlag = false;
        }
        // The seat list is read whether or not the offer is enabled.
        int seatCount = (int) reader.readVarLong();
        for (int i = 0; i < seatCount; i++) {
            byte seat = (byte) reader.readVarLong();
            items.addElement(new Byte(seat));
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns false when no entries were read, as with a disabled offer.
     */
    public final boolean hasAnyFlag() {
        int n = flags.length;
        for (int i = 0; i < n; i++)
            if (flags[i])
                return true;
        return false;
    }

    public final int[] getIndices() {
        return indices;
    }

    public final boolean[] getFlags() {
        return flags;
    }

    public final boolean isFlagSet() {
        return hasFlag;
    }

    public final void disable() {
        enabled = false;
    }

}
