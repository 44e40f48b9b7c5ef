package unnamed;

/**
 * <p>
 * Stores received resource data in the {@link Theme}.
 * </p>
 */
public final class ResourceUpdate implements ElementVisitor {

    /** resource key */
    private final String key;


    /** the raw resource data */
    private final byte[] value;


    public ResourceUpdate(byte[] data) throws ParseException {
        ByteReader in = new ByteReader(data);
        try {
            this.key = in.readString();
            this.value = in.readBytes();
        }
        catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }


    public final void visit(AppFlow flow) {
        Theme.getInstance().setResourceData(this.key, this.value);
    }
}
