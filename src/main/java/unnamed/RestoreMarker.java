package unnamed;

public final class RestoreMarker implements ElementVisitor {

    public final boolean autoRestore;
    private final long expiry;

    public RestoreMarker(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader(data);
        try {
          this.expiry = reader.readVarLong();
          this.autoRestore = reader.readBoolean();
        } catch(Throwable _ex) {
          throw new ParseException(_ex.getMessage());
        }
    }

    public final void visit(AppFlow context) {
        PokerTable table = null;
        table = context.game.scheduler.currentRoom;
        if (table != null && table.config.owner.isPrimary() &&
              table.config.owner.offset == this.expiry &&
              context.screen instanceof GameScreen2) {
              ((GameScreen2)context.screen).onEvent(this);
        }
    }
}
