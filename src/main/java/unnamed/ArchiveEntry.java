package unnamed;

public final class ArchiveEntry {

    public final String name;
    public final long position;
    public final long length;
    public final boolean compressed;
    public final long compressedLength;
    public final boolean encrypted;
    public final long checksum;
    public final long timestamp;


    private ArchiveEntry(ByteReader reader, byte zero) {
        this.name = reader.readString();
        this.position = reader.readVarLong();
        this.length = reader.readVarLong();
        this.compressed = reader.readBoolean();
        if (this.compressed) {
          this.compressedLength = reader.readVarLong();
          this.encrypted = reader.readBoolean();
          this.checksum = -1L;
          this.timestamp = -1L;
        } else {
          this.checksum = reader.readVarLong();
          this.timestamp = reader.readVarLong();
          this.compressedLength = -1L;
          this.encrypted = false;
        }
    }

    ArchiveEntry(ByteReader reader) {
      this(reader, (byte)0);
    }
}
