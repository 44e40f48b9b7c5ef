/*
 * Parses one fast-fold pool entry: name, buy-in range and a seated flag, followed by fields that
 * depend on that flag.
 */
package unnamed;

public final class FastFoldEntry {

    public final String name;
    public final long minBuyIn;
    public final long maxBuyIn;
    public final boolean seated;
    public final long stack;
    public final boolean sittingOut;
    public final long savedStake;
    public final long available;


    private FastFoldEntry(ByteReader reader, byte zero) {
        this.name = reader.readString();
        this.minBuyIn = reader.readVarLong();
        this.maxBuyIn = reader.readVarLong();
        this.seated = reader.readBoolean();
        // Seated players carry a stack and a sitting-out flag; other players carry a saved stake
        // and an available sum. The fields of the branch that is not read are set to -1, or to
        // false for sittingOut.
        if (this.seated) {
          this.stack = reader.readVarLong();
          this.sittingOut = reader.readBoolean();
          this.savedStake = -1L;
          this.available = -1L;
        } else {
          this.savedStake = reader.readVarLong();
          this.available = reader.readVarLong();
          this.stack = -1L;
          this.sittingOut = false;
        }
    }

    FastFoldEntry(ByteReader reader) {
      this(reader, (byte)0);
    }
}
