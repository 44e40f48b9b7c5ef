package unnamed;

public final class IntMessage implements ElementVisitor {
    private final int value;

    public IntMessage(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader(data);

        try {
            this.value = (int)reader.readVarLong();
        }
        catch (Throwable t) {
            throw new ParseException(t.getMessage());
        }
    }

    public final void visit(AppFlow app) {
        app.game.clientState.setState(this.value);
    }
}
