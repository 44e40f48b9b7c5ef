package unnamed;

public final class SavedRecord {
    public final long recordId;
    public final String title;
    public final String owner;
    public final String notes;

    private SavedRecord(ByteReader byteReader, byte b) {
        this.recordId = byteReader.readVarLong();
        this.title = LevelSchedule.normalizeBrackets(byteReader.readString());
        this.owner = byteReader.readString();
        this.notes = byteReader.readString();
    }

    SavedRecord(ByteReader byteReader) {
        this(byteReader, (byte) 0);
    }
}
