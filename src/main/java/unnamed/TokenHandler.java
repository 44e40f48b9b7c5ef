package unnamed;

public final class TokenHandler implements Handler {

    private final Key key;
    private final long expiryTime;

    public TokenHandler(byte[] src) throws ParseException {
        DataReader reader = new DataReader(src);

        try {
            key = reader.readKey();
            expiryTime = System.currentTimeMillis() + reader.readVarLong() * 1000L;
        } catch (Throwable t) {
            throw new ParseException(t.toString());
        }
    }

    public final void visit(Context ctx) {
        Binding binding;
        if ((binding = ctx.game.handler.activeBinding) != null && binding.table.key.equals(key)) {
            binding.handleEvent(this);
        }
    }

    public final long getExpiryTime() {
        return expiryTime;
    }
}
