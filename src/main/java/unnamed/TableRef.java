package unnamed;

// Source identified by a name
public final class TableRef implements Source {

    private final String name;
    private final boolean reverse;

    public TableRef(String name) {
        this.name = name;
        reverse = false;
    }

    TableRef(ByteReader in) {
        name = in.readString();
        reverse = in.readBoolean();
    }

    public final String getName() {
        return name;
    }

    public final boolean isReverse() {
        return reverse;
    }

}
