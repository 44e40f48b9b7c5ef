/*
 * Player entry, fixed except for counter, built either from a name and amount or from a reader.
 * The reader form has two layouts chosen by allData and then reads trailing values that are not
 * kept.
 */
package unnamed;

public final class PlayerRecord {

    public final byte seat;

    /**
     * 1 or 2
     */
    public final byte playerType;

    public final long balance;

    public final long bet;

    /**
     * -1 when not read from data
     */
    public final byte status;

    public final String name;

    /**
     * The only mutable field; HandState sets it after reading each record when its primary flag is
     * set.
     */
    public long counter = 0;


    public final byte[] cards;

    /**
     * Records built this way have seat and bet 0, status -1 and no cards; mode true gives
     * playerType 1, false gives 2.
     */
    private PlayerRecord(String name, long amount, byte kind, boolean mode) {
        this.name = name;
        this.balance = amount;
        this.seat = 0;
        this.bet = 0;
        this.status = -1;
        this.cards = null;
        this.playerType = (mode) ? (byte)1 : (byte)2;
    }


    public final byte getSeat() {
        return this.seat;
    }


    public final long getBalance() {
        return this.balance;
    }

        /**
         * allData true reads seat, name, balance, type, cards, bet and status in that order; false
         * reads name, seat, balance and status and fixes type 2, no cards and bet 0.
         */
        PlayerRecord(ByteReader in, boolean allData, boolean hints) {
            if (allData) {
                seat = ((byte) in.readVarLong());
                name = in.readString();
                balance = in.readVarLong();
                playerType = ((byte) in.readVarLong());
                cards = in.readVarBytes();
                bet = in.readVarLong();
                status = ((byte) in.readVarLong());
            } else {
                name = in.readString();
                seat = ((byte) in.readVarLong());
                balance = in.readVarLong();
                status = ((byte) in.readVarLong());
                playerType = 2;
                cards = null;
                bet = 0;
            }
            // remaining fields are read but not kept
            in.readVarLong();
            // Example: allData false with hints true reads only the one varint above; every other
            // combination also reads a varint and, when the following boolean is true, a string.
            if (allData || !hints) {
                in.readVarLong();
                if (in.readBoolean()) {
                    in.readString();
                }
            }
        }

    PlayerRecord(String name, long amount, boolean allData) {
        this(name, amount, (byte)-1, allData);
    }
}
