/*
 * Parses a table-scoped tournament message and, when visited, stores it on the current table if
 * that table's owner key equals its key. The payload reads a table key, a var-long position and a
 * folded name; the rest is present only when the position is not -1.
 */
package unnamed;

// Entry parsed from a record, keyed by table
public final class TournamentMessage implements ElementVisitor {

    private final TableId key;
    public final String name;
    public Source source;
    private final long tournamentId;

    /**
     * After the name, a flag chooses either a source (labelled or plain text, with no tournament
     * id) or a skipped boolean followed by the tournament id. An optional string is then read and
     * dropped. Any read failure becomes a ParseException carrying its message.
     */
    public TournamentMessage(byte[] raw) throws ParseException {
        ByteReader in = new ByteReader(raw);
        try {
            key = in.readTable();
            long pos = in.readVarLong();
            name = UiLoader.asciiFold((byte) 3, in.readString());
            if (pos != -1) {
                if (in.readBoolean()) {
                    if (in.readBoolean())
                        source = new LabeledValue(in);
                    else
                        source = new TextNotice(in);
                    tournamentId = -1;
                } else {
                    in.readBoolean();
                    tournamentId = in.readVarLong();
                }
                if (in.readBoolean()) {
                    in.readString();
                }
            } else
                tournamentId = -1;
        } catch (Throwable ex) {
            throw new ParseException(ex.getMessage());
        }
    }

    // Attaches this entry to the current table when its key matches
    public final void visit(AppFlow flow) {
        PokerTable current = flow.game.tournament.currentRoom;
        // With no current table the message is simply dropped.
        if (current == null)
            return;
        if (current.config.owner.equals(key)) {
            current.tournamentMessage = this;
        }
    }

    public final String getName() {
        return name;
    }

    public final Source getSource() {
        return source;
    }

    public final long getTournamentId() {
        return tournamentId;
    }

}
