package unnamed;

// Notice text shown on a tournament table, optionally offering the portal
public final class TableRef implements Source {

    private final String text;
    private final boolean portalOffered;

    public TableRef(String text) {
        this.text = text;
        portalOffered = false;
    }

    TableRef(ByteReader in) {
        text = in.readString();
        portalOffered = in.readBoolean();
    }

    public final String getName() {
        return text;
    }

    public final boolean isReverse() {
        return portalOffered;
    }

}
