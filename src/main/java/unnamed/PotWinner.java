package unnamed;

// Winner of a pot: hand class, packed rank, optional best five cards, seat, amount won and an optional extra value
public final class PotWinner {

    public final byte handClass;
    public final int rank;
    public final byte seat;
    public final long amount;
    public final byte[] cards;
    private final long extra;

    public PotWinner(ByteReader reader, boolean wantExtra) {
        handClass = (byte) reader.readVarLong();
        rank = (int) reader.readVarLong();
        if (reader.readBoolean()) {
            cards = new byte[5];
            for (int i = 0; i < 5; i++)
                cards[i] = (byte) reader.readVarLong();
        } else
            cards = null;
        seat = (byte) reader.readVarLong();
        amount = reader.readVarLong();
        long ext = reader.readVarLong();
        extra = wantExtra ? ext : 0;
    }

    public final byte getSeat() {
        return seat;
    }

    public final long getAmount() {
        return amount;
    }

    public final long getExtra() {
        return extra;
    }

}
