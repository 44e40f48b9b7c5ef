/*
 * Reads one varint, narrowed to int, and on visit passes it to the client state's setLevel; read
 * failures become ParseException.
 */
package unnamed;

public final class LevelUpdate implements ElementVisitor {
    private final int value;

    public LevelUpdate(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader(data);

        try {
            this.value = (int)reader.readVarLong();
        }
        catch (Throwable t) {
            throw new ParseException(t.getMessage());
        }
    }

    public final void visit(AppFlow app) {
        app.game.clientState.setLevel(this.value);
    }
}
