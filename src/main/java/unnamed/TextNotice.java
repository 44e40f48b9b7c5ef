package unnamed;

// Notice text shown on a tournament table, optionally offering the portal
public final class TextNotice implements Source {

    private final String text;
    private final boolean portalOffered;

    public TextNotice(String text) {
        this.text = text;
        portalOffered = false;
    }

    TextNotice(ByteReader in) {
        text = in.readString();
        portalOffered = in.readBoolean();
    }

    public final String getText() {
        return text;
    }

    public final boolean offersPortal() {
        return portalOffered;
    }

}
