package unnamed;

public final class TokenHandler implements ElementVisitor {

    private final TableId key;
    private final long expiryTime;

    public TokenHandler(byte[] src) throws ParseException {
        ByteReader reader = new ByteReader(src);

        try {
            key = reader.readTable();
            expiryTime = System.currentTimeMillis() + reader.readVarLong() * 1000L;
        } catch (Throwable t) {
            throw new ParseException(t.toString());
        }
    }

    public final void visit(AppFlow ctx) {
        PokerTable binding;
        if ((binding = ctx.game.scheduler.currentRoom) != null && binding.config.owner.equals(key)) {
            binding.enqueue(this);
        }
    }

    public final long getExpiryTime() {
        return expiryTime;
    }
}
