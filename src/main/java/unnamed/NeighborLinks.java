package unnamed;

public final class NeighborLinks {

    private int childLink;
    private int parentLink;
    private int prevLink;
    private int nextLink;

    public NeighborLinks() {
        childLink = parentLink = prevLink = nextLink = -1;
    }

    public NeighborLinks(int parent) {
        this();
        setLink((byte) 0, parent);
    }

    public final int getLink(byte which) {
        switch (which) {
            case 0:
                return parentLink;
            case 1:
                return nextLink;
            case 2:
                return prevLink;
            case 3:
                return childLink;
            default:
                return -1;
        }
    }

    public final void setLink(byte which, int row) {
        switch (which) {
            case 0:
                parentLink = row;
                break;
            case 1:
                nextLink = row;
                break;
            case 2:
                prevLink = row;
                break;
            case 3:
                childLink = row;
                break;
        }
    }

    public NeighborLinks(int pa, int na, int pr, int ch) {
        parentLink = pa;
        nextLink = na;
        prevLink = pr;
        childLink = ch;
    }
}
