/*
 * Parses the account data that follows a login: open tables, tournament ids, four money amounts,
 * an optional five-value cookie and four flags. All of them are read in one fixed order. As a
 * LoginResult it reports success in every case and gives the user name as its message.
 */
package unnamed;

public final class UserSession implements LoginResult {
    public final String name;
    public final TableId[] tables;
    public final long[] tournamentIds;
    public final long playMoneyAvailable;
    public final long playMoneyInUse;
    public final long realMoneyAvailable;
    public final long realMoneyInUse;
    private final byte format;
    public final byte[] cookie;
    public final boolean looping;
    public final boolean reversed;
    public final boolean mirrored;
    public final boolean paused;

    public UserSession(final String name, final ByteReader reader) {
        this.name = name;
        // Each count is narrowed to a byte before it sizes its array. A count of 3 gives three
        // entries and 256 wraps to 0. A count of 200 wraps to -56, where array creation throws
        // NegativeArraySizeException.
        this.tables = new TableId[(byte)reader.readVarLong()];
        for (int i = 0; i < this.tables.length; i++) {
            this.tables[i] = reader.readTable();
        }
        this.tournamentIds = new long[(byte)reader.readVarLong()];
        for (int i = 0; i < this.tournamentIds.length; i++) {
            this.tournamentIds[i] = reader.readVarLong();
        }
        this.playMoneyAvailable = reader.readVarLong();
        this.playMoneyInUse = reader.readVarLong();
        this.realMoneyAvailable = reader.readVarLong();
        this.realMoneyInUse = reader.readVarLong();
        reader.readVarLong();
        // A format byte of -1 means no cookie follows and leaves cookie null. Any other value is
        // followed by exactly five values, each narrowed to a byte.
        if ((this.format = (byte)reader.readVarLong()) != -1) {
            this.cookie = new byte[5];
            for (int i = 0; i < this.cookie.length; i++) {
                this.cookie[i] = (byte)reader.readVarLong();
            }
        }
        else {
            this.cookie = null;
        }
        // The four flags come last, in this order, after the cookie when there is one.
        this.looping = reader.readBoolean();
        this.reversed = reader.readBoolean();
        this.mirrored = reader.readBoolean();
        this.paused = reader.readBoolean();
    }

    @Override
    public final boolean isSuccess() {
        return true;
    }

    @Override
    public final String getMessage() {
        return this.name;
    }
}
