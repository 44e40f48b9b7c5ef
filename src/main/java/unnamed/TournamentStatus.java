/*
 * Reads a tournament's status from the reader in a fixed order: a var-long id, then title, status
 * text and notes as strings. The title passes through TournamentList.normalizeBrackets before it
 * is stored.
 */
package unnamed;

public final class TournamentStatus {
    public final long tournamentId;
    public final String title;
    public final String statusText;
    public final String notes;

    private TournamentStatus(ByteReader reader, byte marker) {
        this.tournamentId = reader.readVarLong();
        this.title = TournamentList.normalizeBrackets(reader.readString());
        this.statusText = reader.readString();
        this.notes = reader.readString();
    }

    TournamentStatus(ByteReader reader) {
        this(reader, (byte) 0);
    }
}
