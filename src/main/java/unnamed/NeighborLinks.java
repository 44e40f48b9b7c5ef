/*
 * Stores up to four neighbor indices for arrow-key focus moves, keyed by a direction byte: 0 left,
 * 1 right, 2 up, 3 down. The value -1 means there is no neighbor that way.
 */
package unnamed;

public final class NeighborLinks {

    private int downLink;
    private int leftLink;
    private int upLink;
    private int rightLink;

    public NeighborLinks() {
        downLink = leftLink = upLink = rightLink = -1;
    }

    /**
     * Creates an entry whose left neighbor is already known and whose other three links are unset.
     */
    public NeighborLinks(int left) {
        this();
        setLink((byte) 0, left);
    }

    /**
     * Any direction other than 0 to 3 reads as -1.
     */
    public final int getLink(byte direction) {
        switch (direction) {
            case 0:
                return leftLink;
            case 1:
                return rightLink;
            case 2:
                return upLink;
            case 3:
                return downLink;
            default:
                return -1;
        }
    }

    /**
     * Any other direction leaves all links unchanged.
     */
    public final void setLink(byte direction, int target) {
        switch (direction) {
            case 0:
                leftLink = target;
                break;
            case 1:
                rightLink = target;
                break;
            case 2:
                upLink = target;
                break;
            case 3:
                downLink = target;
                break;
        }
    }

    /**
     * The arguments go left, right, up, down, not in the order the fields are declared.
     */
    public NeighborLinks(int left, int right, int up, int down) {
        leftLink = left;
        rightLink = right;
        upLink = up;
        downLink = down;
    }
}
