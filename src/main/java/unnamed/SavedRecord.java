package unnamed;

public final class SavedRecord {
    public final long recordId;
    public final String title;
    public final String owner;
    public final String notes;

    private SavedRecord(ByteReader reader, byte marker) {
        this.recordId = reader.readVarLong();
        this.title = TournamentList.normalizeBrackets(reader.readString());
        this.owner = reader.readString();
        this.notes = reader.readString();
    }

    SavedRecord(ByteReader reader) {
        this(reader, (byte) 0);
    }
}
