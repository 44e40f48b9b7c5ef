/*
 * Parses a table key, a stage, a kind and a count-prefixed list of KeyValue entries decoded
 * according to that kind. On visit it queues itself on the tournament's current room only when
 * that room belongs to the same table, and otherwise does nothing.
 */
package unnamed;

public final class RebuySettingsUpdate implements ElementVisitor {
    private final TableId ownerKey;
    private final byte stage;
    private final byte kind;
    private final KeyValue[] entries;

    public RebuySettingsUpdate(byte[] data) throws ParseException {
        ByteReader reader = new ByteReader(data);

        try {
            this.ownerKey = reader.readTable();
            this.stage = (byte) reader.readVarLong();
            this.kind = (byte) reader.readVarLong();
            int count = (int) reader.readVarLong();
            this.entries = new KeyValue[count];

            for (int i = 0; i < count; ++i) {
                // Each entry is decoded using the kind, so the kind must be read before the list.
                this.entries[i] = new KeyValue(reader, this.kind);
            }

        } catch (Throwable e) {
            // Uses toString, so the ParseException text includes the exception's class name.
            throw new ParseException(e.toString());
        }
    }

    public final void visit(AppFlow context) {
        PokerTable table;
        if ((table = context.game.tournament.currentRoom) != null && table.config.owner.equals(this.ownerKey)) {
            table.enqueue(this);
        }

    }

    public final byte getStage() {
        return this.stage;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final KeyValue[] getEntries() {
        return this.entries;
    }
}
